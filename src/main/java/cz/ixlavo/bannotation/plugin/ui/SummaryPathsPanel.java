/*
 * Shows dataset summary paths in a sortable table and lets the user hide rows whose count is not
 * above a typed threshold. The constructor builds the components and wraps the given paths in
 * PathsLength1TableModel. It attaches a TableRowSorter to that model and installs
 * SummaryTableRenderer for String columns. The Show button then calls newFilter, which replaces
 * the sorter's row filter. Enum ordinals serve as model column indices, so the model, the filter
 * and the renderer all treat column 3 as the count. IRI cells are coloured by whether
 * DatasetsStatsUtil finds the resource among the ontology's common entities.
 */
package cz.ixlavo.bannotation.plugin.ui;

import cz.ixlavo.bannotation.plugin.dataset.DatasetsStatsUtil;
import cz.ixlavo.bannotation.plugin.dataset.PrefixProvider;
import cz.ixlavo.bannotation.plugin.datasetsummary.DatasetSummaryPath;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.semanticweb.owlapi.model.OWLOntology;

/**
 * Simple panel that displays list of paths and more importantly provides
 * method for filtering the displayed paths.
 * 
 *
 */
public class SummaryPathsPanel extends JPanel {

	private static final long serialVersionUID = -7502227245369995606L;
	
	private JLabel usageLabel;


	private JScrollPane jScrollPane1;
	private JTextField thresholdTF;
	private JTable pathsTable;
	private JButton filterButton;
	/**
	 * Kept as a field so newFilter can swap the row filter on the same sorter the table uses.
	 */
	private TableRowSorter<PathsLength1TableModel> sorter;

	/**
	 *  Length 1 summary paths table columns enumeration.
	 */
	private enum SummaryPaths1Columns {
		 /**
		  * Ordinals are the length-1 model's column indices: TYPE1 is 0, PROPERTY1 is 1, TYPE2 is
		  * 2 and COUNT is 3.
		  */
		 TYPE1, PROPERTY1, TYPE2, COUNT;
	};
	
	/**
	 *  Length 2 summary paths table columns enumeration.
	 */
	private enum SummaryPaths2Columns {
		 TYPE1, PROPERTY1, TYPE2, PROPERTY2, TYPE3, COUNT;
	};
	
	
	
	
	/**
	 * @param summaryPaths summary paths to be displayed
	 *  in this panel.
	 * @param ontology loaded ontology to be annotated
	 */
	public SummaryPathsPanel(Vector<DatasetSummaryPath> summaryPaths, OWLOntology ontology) {		
		// Must run first, because it creates pathsTable, thresholdTF and filterButton, which the
		// following lines dereference.
		initPanel();
		pathsTable.setModel(new PathsLength1TableModel(summaryPaths));
		// The sorter is built on the model just set, so filter column indices refer to model
		// columns and are unaffected if the user reorders view columns.
		sorter = new TableRowSorter<PathsLength1TableModel>((PathsLength1TableModel) pathsTable.getModel()); 
		pathsTable.setRowSorter(sorter);
		
		// Only fills the field; no filter is applied until Show is pressed, so every row is
		// visible at start.
		thresholdTF.setText(0 + "");
		filterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newFilter();
			}
		});
		
		SummaryTableRenderer renderer = new SummaryTableRenderer(ontology);
		// Registered for String.class, so it reaches only columns whose getColumnClass reports
		// String, which are the three IRI columns.
		pathsTable.setDefaultRenderer(String.class, renderer);
	}


	/**
	 * Method creates a filter for the Paths table  model and sets the 
	 * filter to it.
	 */
	private void newFilter() {
		// AFTER keeps rows whose count is strictly greater than the threshold: with 5 typed, a
		// count of 5 is hidden and a count of 6 is shown. Text that is not an integer makes
		// parseInt throw NumberFormatException before setRowFilter runs, so the previous filter
		// stays in place.
		RowFilter<PathsLength1TableModel, Integer> rf = 
				RowFilter. numberFilter(RowFilter.ComparisonType.AFTER, Integer.parseInt(thresholdTF.getText()), SummaryPaths1Columns.COUNT.ordinal());
		sorter.setRowFilter(rf);
	}


	/**
	 * Method responsible for initialization and layout of the GUI
	 * components.
	 */
	private void initPanel() {

		jScrollPane1 = new JScrollPane();
		pathsTable = new JTable();
		
		usageLabel = new JLabel();
		thresholdTF = new JTextField();
		filterButton = new JButton();
	
		setLayout(new GridBagLayout());

		jScrollPane1.setViewportView(pathsTable);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// Spanning both rows with weights of 1 lets the table take all spare width and height,
		// while the label, field and button keep their preferred sizes to its right.
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(jScrollPane1, gridBagConstraints);

	
		usageLabel.setText("Show paths with occurrences greater than: ");
	
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		// Spanning columns 1 and 2 places the label above both the text field and the button.
		gridBagConstraints.gridwidth = 2;
		add(usageLabel, gridBagConstraints);

		
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		thresholdTF.setColumns(8);
		add(thresholdTF, gridBagConstraints);

		filterButton.setText("Show");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		add(filterButton, gridBagConstraints);
				
	}

	/**
	 * Cell renderer for the summary paths table. The role of this renderer is to
	 * render resources in the columns of the table.
	 *
	 */
	private class SummaryTableRenderer extends JLabel implements TableCellRenderer {
		
		private static final long serialVersionUID = 2808488354574410707L;
		private PrefixProvider provider = PrefixProvider.getInstance();
		private OWLOntology ontology;	
		
		/**
		 * Constructor.
		 * 
		 * @param inOntology instance of loaded ontology 
		 */
		public SummaryTableRenderer(OWLOntology inOntology) {
			super();
			// Prefixes are loaded once here, before any cell is painted, so setPrefixFor has them
			// for every later call.
			provider.loadAllPrefixes();
			ontology = inOntology;
			
		}
		
		/**
		 * One label instance paints every cell, so its text and colour carry over between cells.
		 * An empty value updates only the text and keeps whatever colour the previous non-empty
		 * cell set.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
		        boolean isSelected, boolean hasFocus, int row, int column) {
			if (column < SummaryPaths1Columns.COUNT.ordinal()){
				if (!value.toString().equals("")) {

					if (DatasetsStatsUtil.isSummaryPathResourceInCommonEntities(ontology, value.toString())
							) {
						setForeground(Color.RED);
					} else {
						setForeground(Color.BLACK);
					}
				}
				setText(provider.setPrefixFor(value.toString()));
			}
			return this;	
		}
		
		
	}
	
	/**
	 * Table model for displaying property summary paths
	 * of length 1.
	 *
	 */
	private class PathsLength1TableModel extends AbstractTableModel {
		private static final long serialVersionUID = -8659508842304681222L;
		/**
		 * Holds the caller's vector itself, and the model fires no change events of its own.
		 */
		private Vector<DatasetSummaryPath> summaryPaths;
		
		public PathsLength1TableModel(Vector<DatasetSummaryPath> paths) {
			this.summaryPaths = paths;
		}
		
		@Override
		public int getRowCount() {
			return summaryPaths.size();
		}

		@Override
		public int getColumnCount() {
			// The column count comes from the enum, so any added constant also needs a case in
			// getValueAt and getColumnName, or the default branch throws.
			return SummaryPaths1Columns.values().length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			DatasetSummaryPath path = getSummaryPathAt(rowIndex);
			// A length-1 path holds one partial path, so only the first element is read. A path
			// with no elements would make next() throw NoSuchElementException.
			DatasetSummaryPath.PartialPath pp = path.iterator().next(); //get the one step of summary path
			switch (SummaryPaths1Columns.values()[columnIndex]) {
			case TYPE1:
				return pp.getType1IRI();
			case TYPE2:
				return pp.getType2IRI();
			case PROPERTY1:
				return pp.getProperty1IRI();
			case COUNT:
				// The count is stored as a string and parsed here, so the COUNT cell is an
				// Integer, which numberFilter and numeric sorting need. A non-numeric count throws
				// NumberFormatException.
				return Integer.parseInt(path.getCount());
			default:
				throw new UnsupportedOperationException("Programmer error: missed a case");
			
			}
		}
		
		@Override
	    public Class<?> getColumnClass(int columnIndex) {
			// IRI columns report String so that the String.class renderer applies; COUNT reports
			// Integer, so that the sorter compares counts as numbers.
			if (columnIndex < SummaryPaths1Columns.COUNT.ordinal()){
				return String.class;
			}
			return Integer.class;
	    }

		public DatasetSummaryPath getSummaryPathAt(int index) {
			// The index is a model row; JTable converts view rows through the sorter before asking
			// the model.
			return summaryPaths.elementAt(index);
		}
		
		public String getColumnName(int column) {
			switch (SummaryPaths1Columns.values()[column]) {
			case TYPE1:
				return "Type 1";
			case TYPE2:
				return "Type 2";
			case PROPERTY1:
				return "Property";
			case COUNT:
				return "Count";
			default:
				throw new UnsupportedOperationException("Programmer error: missed a case");
			}
		}
	}
	
	
	/**
	 * Table model for displaying property summary paths
	 * of length 2.
	 *
	 */
	private class PathsLength2TableModel extends AbstractTableModel {
		private static final long serialVersionUID = -8659508842304681222L;
		private Vector<DatasetSummaryPath> summaryPaths;
		
		public PathsLength2TableModel(Vector<DatasetSummaryPath> paths) {
			this.summaryPaths = paths;
		}
		
		@Override
		public int getRowCount() {
			return summaryPaths.size();
		}

		@Override
		public int getColumnCount() {
			return SummaryPaths2Columns.values().length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			DatasetSummaryPath path = getSummaryPathAt(rowIndex);
			
			// Reads only the first partial path, the same way the length-1 model does.
			DatasetSummaryPath.PartialPath pp1 = path.iterator().next(); //get the one step of summary path
			switch (SummaryPaths2Columns.values()[columnIndex]) {
			case TYPE1:
				return pp1.getType1IRI();
			case TYPE2:
				return pp1.getType2IRI();
			case PROPERTY1:
				return pp1.getProperty1IRI();
			case COUNT:
				return Integer.parseInt(path.getCount());
			default:
				throw new UnsupportedOperationException("Programmer error: missed a case");
			
			}
		}
		
		@Override
	    public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex < SummaryPaths1Columns.COUNT.ordinal()){
				return String.class;
			}
			return Object.class;
	    }

		public DatasetSummaryPath getSummaryPathAt(int index) {
			return summaryPaths.elementAt(index);
		}
		
		public String getColumnName(int column) {
			// Names are looked up by SummaryPaths2Columns ordinal: 0 is Type 1, 1 is Property, 2
			// is Type 2, 3 is Property, 4 is Type 3 and 5 is Count.
			switch (SummaryPaths2Columns.values()[column]) {
			case TYPE1:
				return "Type 1";
			case TYPE2:
				return "Type 2";
			case PROPERTY1:
				return "Property";
			case COUNT:
				return "Count";
			case PROPERTY2:
				return "Property";
			case TYPE3:
				return "Type 3";	
			default:
				throw new UnsupportedOperationException("Programmer error: missed a case");
			}
		}
	}
	
	/**
	 * Column model definition for summary paths table
	 * 
	 */
	private class SummaryPathTableColumnModel extends DefaultTableColumnModel {
		
		private static final long serialVersionUID = 5069543929570432139L;



		/**
		 * Constructor
		 */
		SummaryPathTableColumnModel() {
			// Headers follow the SummaryPaths1Columns order, matching the names that
			// PathsLength1TableModel reports.
			TableColumn tc1 = new TableColumn();
			tc1.setHeaderValue("Type 1");			
			addColumn(tc1);
			TableColumn tc2 = new TableColumn();
			tc2.setHeaderValue("Property"); 
			addColumn(tc2);
			TableColumn tc3 = new TableColumn();
			tc3.setHeaderValue("Type 2");
			addColumn(tc3);
			TableColumn tc4 = new TableColumn();
			tc4.setHeaderValue("Count");
			addColumn(tc4);
		}
	}
}
