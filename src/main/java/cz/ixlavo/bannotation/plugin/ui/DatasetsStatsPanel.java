package cz.ixlavo.bannotation.plugin.ui;

import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;

import cz.ixlavo.bannotation.plugin.dataset.DatasetsManager;
import cz.ixlavo.bannotation.plugin.dataset.DatasetsStatsUtil;
import cz.ixlavo.bannotation.plugin.datasetsummary.DatasetSummaryPath;
import cz.ixlavo.bannotation.plugin.model.BAnnotationModel;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationButton;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationTable;
import cz.ixlavo.bannotation.plugin.ui.comp.JButtonColumn;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.protege.editor.core.ui.util.VerifyingOptionPane;
import org.protege.editor.owl.OWLEditorKit;
import org.protege.editor.owl.model.OWLModelManager;
import org.semanticweb.owlapi.model.OWLOntology;

/**
 * Panel listing statistics of the stored datasets, offering a summary
 * for each dataset and a button to start annotating the selected dataset.
 */
public class DatasetsStatsPanel extends AbstractAnnotationPanel {

	private static final long serialVersionUID = -633612906126396129L;
	private OWLOntology ontology;
	private OWLModelManager modelManager;
	
	private BAnnotationTable table;
	private DatasetsStatsTableModel tableModel;
	
	private DatasetStatsListElement selectedDataset;
	
	private BAnnotationButton startBAnnotationForDatasetButton;
	
	public DatasetsStatsPanel(OWLEditorKit inEKit){
		
		modelManager = inEKit.getOWLModelManager();
		
		tableModel = new DatasetsStatsTableModel();
		
		initComponents();
	}
	
	/**
	 * Enables/disables table with all the datasets.
	 * 
	 * @param enabled
	 */
	public void setPanelEnabled(boolean enabled) {
		table.setEnabled(enabled);
	}

	@Override
	public BAnnotationModel getBAnnotationModel() {
		return null;
	}

	@Override
	public void setBAnnotationModel(BAnnotationModel model) {
		
	}
	/**
	 * Sets the given list of datasets statistics elements
	 * as the content of the datasets statistics table model.
	 * 
	 * @param inDatasets
	 */
	public void setDatasetsStatsList(DatasetsStatsList inDatasets){
		tableModel.setDatasetsStatsList(inDatasets);
	}
	
	private class TableRowSelectedListener implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {

			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			if(!lsm.isSelectionEmpty()) {
				startBAnnotationForDatasetButton.setEnabled(true);
				selectedDataset = tableModel.getDatasetAt(table.getSelectedRow());
			} else {
				// No dataset is selected any more, e.g. after the rows were reloaded.
				startBAnnotationForDatasetButton.setEnabled(false);
			}
		}
	}
	
	public DatasetStatsListElement getSelectedDataset() {
		return selectedDataset;
	}
	
	public void addStartAnnotationForDatasetButtonListener(ActionListener l) {
		startBAnnotationForDatasetButton.addActionListener(l);
	}
	
	/**
	 * Invalidates the previous data and loads new dataset statistics
	 * for the active ontology.
	 */
	public void reset(){
		// Old rows are removed first, so they are not shown while the new statistics load.
		tableModel.removeAll();
		// The ontology is stored in a field before the worker starts, because
		// DatasetStatisticsLoader reads it in the background.
		ontology = modelManager.getActiveOntology();
		// Removing the rows clears the selection, which disables the start button.
		
		//Show the loading progress bar
		DatasetStatisticsLoadingProgressBar pgBar = new DatasetStatisticsLoadingProgressBar();
		// This call blocks until loading has finished, because the progress dialog is modal.
		pgBar.show();
	}

	public void dispose() {
		
	}
	
	private class CallDatasetSummaryAction implements Action {
		@Override
		public void actionPerformed(ActionEvent e) {
			//Show the loading progress bar
			DatasetSummaryLoadingProgressBar pgBar = new DatasetSummaryLoadingProgressBar();
			// Each click starts a new background load, with its own modal progress dialog.
			pgBar.show();
		}

		@Override
		public Object getValue(String key) {
			return null;
		}

		@Override
		public void putValue(String key, Object value) {}

		@Override
		public void setEnabled(boolean b) {}

		@Override
		public boolean isEnabled() {
			return false;
		}

		@Override
		public void addPropertyChangeListener(PropertyChangeListener listener) {}
		@Override
		public void removePropertyChangeListener(
				PropertyChangeListener listener) {}
	}
	
	private void initComponents(){
		
		table = new BAnnotationTable(tableModel);
		
		/*
		 * Add listener to get the moment when the user selects a row from the table.
		 * This is needed in order to enable the "Start" button because
		 * there's no point in starting annotation if the user hasn't selected a dataset
		 */
		table.addListSelectionListener(new TableRowSelectedListener());
						
		//Multiple rows can be selected at the same time
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		//Add the summary button column
		Action a= new CallDatasetSummaryAction();
		// The button column is tied to the SUMMARISATION ordinal, so reordering the enum moves the
		// button to a different column.
		new JButtonColumn(table,a,  DatasetsStatsTableModel.Column.SUMMARISATION.ordinal());
		
		//Initialise the datasets annotation start button
		startBAnnotationForDatasetButton = new BAnnotationButton();
		startBAnnotationForDatasetButton.setText("Start annotating");
		startBAnnotationForDatasetButton.setEnabled(false);
		
		setLayout(new BorderLayout());		
		// Added without a constraint, the scroll pane goes to BorderLayout.CENTER and takes the
		// remaining space.
		add(new JScrollPane(table));
		add(startBAnnotationForDatasetButton, BorderLayout.SOUTH);
	}
	
	
	/**
	 * A SwingWorker class which will carry out the task of updating the datasets stats table 
	 * with datasets' statistics while allowing the GUI (especially the progress bar) to 
	 * render properly without being "stuck" for some time. Upon completion of the task, 
	 * it posts a runnable to the event dispatch thread to update the GUI. 
	 *
	 */
	private class DatasetStatisticsLoader extends SwingWorker<Void, Void> {
		
		/**
		 * Code doing the actual work: load the dataset statistics.
		 */
		@Override
		protected Void doInBackground() throws Exception {
			
			setProgress(0);
			
			//Get Datasets raw statistics data
			Vector<Model> models = DatasetsManager.loadDatasetsStatistics();
			
			//Create list of dataset statistics for TableModel from models
			DatasetsStatsList datasets = DatasetsStatsUtil.createDatasetsStatsListFromRDFModels(models, ontology);
					
			//Populate the datasets table
			SwingUtilities.invokeLater(new DatasetTableUpdater(datasets));		
			return null;
		}
		
		/**
		 * Code executed when the task has finished loading datasets
		 * or an error occurred.
		 */
		@Override
	    protected void done() {
	         try {
	              get();
	         } catch (Exception e) {
	        	 // The error dialog is shown by the updater's constructor, so it appears here
	        	 // inside done() on the event dispatch thread. The posted runnable then empties
	        	 // the table.
	        	 SwingUtilities.invokeLater(new DatasetTableUpdater(e));
	         }
	    }
    }
	
	/**
	 * Thread-safe runnable which updates the datasets table with data from a DatasetsStatsList.
	 * If an error occurred, it writes the corresponding error message pop-up to the user. 
	 *
	 */
	private final class DatasetTableUpdater implements Runnable {
		private DatasetsStatsList datasets;
		
		public DatasetTableUpdater(DatasetsStatsList inDatasets){
			datasets = inDatasets;
		}
		
		public DatasetTableUpdater(Exception e){
			// After a failure the table is set to an empty list, so no stale rows remain.
			datasets = new DatasetsStatsList();
			VerifyingOptionPane.showMessageDialog(
									DatasetsStatsPanel.this, 
									"Error while loading stored Datasets statistics:\n" + e.getMessage(),
								     "Error",
								     JOptionPane.ERROR_MESSAGE);
		}
		
		@Override
		public void run() {
			setDatasetsStatsList(datasets);
		}
		
	}
	
	private class DatasetSummaryLoader extends SwingWorker<Void, Void> {
		
		private SummaryPathsDialogUpdater updater;
		
		/**
		 * Code doing the actual work: load the summary paths of the selected dataset.
		 */
		@Override
		protected Void doInBackground() throws Exception {
			
			setProgress(0);
			
			Vector<DatasetSummaryPath> paths = null;
			
			//Get the selected dataset
			DatasetsStatsTableModel model = (DatasetsStatsTableModel)table.getModel();
			DatasetStatsListElement dataset = model.getDatasetAt(table.getSelectedRow());
			
			ResultSet rs = DatasetsManager.loadDatasetSummaryByNameLength1(dataset.getDatasetURI());
			paths = DatasetsStatsUtil.createDatasetSummaryPathsLength1FromResultSet(rs);
			
			//Keep the loaded paths in the updater
			updater = new SummaryPathsDialogUpdater(paths);
			SwingUtilities.invokeLater(updater);
			
			return null;
		}
		
		/**
		 * Code executed when the task has finished loading the summary
		 * or an error occurred.
		 */
		@Override
	    protected void done() {
	         try {
	        	 get();
	         } catch (Exception e) {
	        	 // If the paths were already stored before the failure, that updater is reused and
	        	 // no error dialog is shown. Otherwise an error updater with an empty path list is
	        	 // created.
	        	 if(updater == null)
	        			 updater = new SummaryPathsDialogUpdater(e);
	        	 SwingUtilities.invokeLater(updater);
	         }
	    }
		
		/**
		 * Call this only after the worker has finished. Before that, updater may still be null on
		 * either path.
		 */
		protected Vector<DatasetSummaryPath> getSummaryPaths() {
			return updater.getPaths();
		}
    }
	
	/**
	 * Runnable holding the loaded summary paths.
	 * If an error occurred, it writes the corresponding error message pop-up to the user. 
	 *
	 */
	private final class SummaryPathsDialogUpdater implements Runnable {
		private Vector<DatasetSummaryPath> paths;
		
		public SummaryPathsDialogUpdater(Vector<DatasetSummaryPath> inPaths){
			paths = inPaths;
		}
		
		public SummaryPathsDialogUpdater(Exception e){
			paths = new Vector<DatasetSummaryPath>();
			e.printStackTrace();
			VerifyingOptionPane.showMessageDialog(
									DatasetsStatsPanel.this, 
									"Error retrieving summary paths " + e.getMessage(),
								     "Error",
								     JOptionPane.ERROR_MESSAGE);
		}
		
		@Override
		public void run() {}
		
		public Vector<DatasetSummaryPath> getPaths() {
			return paths;
		}
	}
	
	/**
	 * A progress bar to indicate loading datasets statistics process.
	 */
	private class DatasetStatisticsLoadingProgressBar implements PropertyChangeListener {
	    final JProgressBar dpb;
	    final JDialog dialog;
	    DatasetStatisticsLoader task;
	    
	    DatasetStatisticsLoadingProgressBar() {
	    	
	    	dpb = new JProgressBar(0, 100);
	    	dialog = new JDialog(JOptionPane.getRootFrame(), "Fetching datasets statistics", true);
	        task = new DatasetStatisticsLoader();
	    	
	    	JPanel panel1 = new JPanel(new BorderLayout(5,5));
	        task.addPropertyChangeListener(this);
	        dpb.setValue(0);
	        dpb.setIndeterminate(true);
	        panel1.add(dpb,BorderLayout.CENTER);
	        
	        panel1.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
	        dialog.getContentPane().add(panel1);

	        dialog.setResizable(false);
	        dialog.pack();
	        // The width is fixed at 500 pixels, and the packed height is kept.
	        dialog.setSize(500, dialog.getHeight());
	        dialog.setLocationRelativeTo(null);
	        // The user cannot close the dialog; it closes only when the worker reaches the DONE
	        // state.
	        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	        dialog.setAlwaysOnTop(true);
	    }
	    
	    public void show() {
	    	// The dialog is modal, so setVisible(true) blocks until propertyChange disposes it.
	    	// The worker must be started first, or it would never run and the dialog, which cannot
	    	// be closed by the user, would stay open.
	    	task.execute();
	    	dialog.setVisible(true);
	    }
	    
	    @Override
	    public void propertyChange(PropertyChangeEvent evt) {
	        String changedProp = evt.getPropertyName();
	        // Only the state change is handled; progress events are ignored, which is why the bar
	        // stays indeterminate until the task ends.
	        if (changedProp.equals("state") && SwingWorker.StateValue.DONE == evt.getNewValue()) {
            	dpb.setIndeterminate(false);
	            dpb.setValue(100);
	            dialog.dispose();
	        }
	    }
	}
	
	/**
	 * A progress bar to indicate loading dataset summary process.
	 */
	private class DatasetSummaryLoadingProgressBar implements PropertyChangeListener {
	    final JProgressBar dpb;
	    final JDialog dialog;
	    DatasetSummaryLoader task;
	    
	    DatasetSummaryLoadingProgressBar() {
	    	
	    	dpb = new JProgressBar(0, 100);
	    	dialog = new JDialog(JOptionPane.getRootFrame(), "Fetching dataset summary ", true);
	        task = new DatasetSummaryLoader();
	    	
	    	JPanel panel1 = new JPanel(new BorderLayout(5,5));
	        task.addPropertyChangeListener(this);
	        dpb.setValue(0);
	        dpb.setIndeterminate(true);
	        panel1.add(dpb,BorderLayout.CENTER);
	        
	        panel1.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
	        dialog.getContentPane().add(panel1);

	        dialog.setResizable(false);
	        dialog.pack();
	        dialog.setSize(500, dialog.getHeight());
	        dialog.setLocationRelativeTo(null);
	        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	        dialog.setAlwaysOnTop(true);
	    }
	    
	    public void show() {
	    	task.execute();
	    	dialog.setVisible(true);
	    }
	    
	    @Override
	    public void propertyChange(PropertyChangeEvent evt) {
	        String changedProp = evt.getPropertyName();
	        if (changedProp.equals("state") && SwingWorker.StateValue.DONE == evt.getNewValue()) {
	        	// The paths are read before the progress dialog is disposed. On failure this is
	        	// the empty vector from the error updater.
	        	Vector<DatasetSummaryPath> paths = task.getSummaryPaths();
            	dpb.setIndeterminate(false);
	            dpb.setValue(100);
	            dialog.dispose();
	            // This local variable shadows the progress dialog field. It is non-modal, so
	            // propertyChange returns right away, and it is disposed on close.
	            JDialog dialog = new JDialog(JOptionPane.getRootFrame(), "Summary for dataset ", false);
	            dialog.setResizable(false);
		        // The ontology is read again here, so it may differ from the one captured by
		        // reset().
		        dialog.getContentPane().add(new SummaryPathsPanel(paths, DatasetsStatsPanel.this.modelManager.getActiveOntology()));
		        dialog.pack();
		        dialog.setSize(1000, dialog.getHeight());
		        dialog.setLocationRelativeTo(null);
		        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		        dialog.setAlwaysOnTop(true);
		        dialog.setVisible(true);
	        }
	    }
	}

}
