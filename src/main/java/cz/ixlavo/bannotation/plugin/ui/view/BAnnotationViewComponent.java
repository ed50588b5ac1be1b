/*
 * Builds a Protégé OWL view that stacks a create/load/save panel above a card panel of annotation
 * editors, and wires their buttons to listeners that switch cards, save to or load from RDF/XML
 * files. Creating, loading or starting a dataset annotation all pass through showCard, which
 * enables the card panel, locks the ontology choice, attaches the save listener and sets
 * editingBAnnotation, so later create or load clicks ask for confirmation first. Saving takes the
 * model from whichever annotation card is visible. Loading accepts a file only when its vocabulary
 * URI equals the active ontology's physical URI.
 */
package cz.ixlavo.bannotation.plugin.ui.view;

import cz.ixlavo.bannotation.plugin.dataset.PropertiesReader;
import cz.ixlavo.bannotation.plugin.model.BAnnotationModel;
import cz.ixlavo.bannotation.plugin.serialisation.JenaSerialisationBAModel;
import cz.ixlavo.bannotation.plugin.ui.AbstractAnnotationPanel;
import cz.ixlavo.bannotation.plugin.ui.AnnotationsCardPanel;
import cz.ixlavo.bannotation.plugin.ui.CreateLoadSavePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.util.HashSet;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.protege.editor.core.ui.util.UIUtil;
import org.protege.editor.core.ui.util.VerifyingOptionPane;
import org.protege.editor.owl.ui.view.AbstractOWLViewComponent;
import org.semanticweb.owlapi.model.OWLOntology;

/**
 * Plugin view component. The main plugin GUI with the program controls. 
 */
public class BAnnotationViewComponent extends AbstractOWLViewComponent {

	private static final long serialVersionUID = 4230419398437202869L;
	
	private CreateLoadSavePanel clsPanel;
	private AnnotationsCardPanel cardPanel;
	private JSplitPane hsplitPane;
	
	private CreateBAnnotationButtonListener createGenAnnListener; 
	private SaveBAnnotationButtonListener saveAnnotationListener;
	private LoadBAnnotationButtonListener loadAnnotationListener;
	
	/**
	 * Set to true by showCard and by a successful load, and never reset in this class; while true,
	 * create and load clicks show an OK/Cancel warning before the current work is replaced.
	 */
	private boolean editingBAnnotation = false;
	
	@Override
	protected void initialiseOWLView() throws Exception {
		setLayout(new BorderLayout());
		clsPanel = new CreateLoadSavePanel();
		cardPanel = new AnnotationsCardPanel(getOWLEditorKit());
		clsPanel.setMinimumSize(clsPanel.getMinimumSize());
		cardPanel.setMinimumSize(cardPanel.getMinimumSize());
		hsplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, clsPanel, cardPanel);
		
		//ActionListeners initialisation
		createGenAnnListener = new CreateBAnnotationButtonListener();
		// The save listener is created here but attached only in showCard, so the Save button does
		// nothing until an annotation has been created or loaded.
		saveAnnotationListener = new SaveBAnnotationButtonListener();
		loadAnnotationListener = new LoadBAnnotationButtonListener();
		clsPanel.addLoadBAnnotationListener(loadAnnotationListener);
		cardPanel.getDatasetsStatsPanel()
			.addStartAnnotationForDatasetButtonListener(new StartAnnotationForDatasetListener());
		// Both card names are registered with the same listener; the clicked button's action
		// command carries the card name, which is later handed to showCard.
		clsPanel.addCreateAnnotationListeners(createGenAnnListener, 
											AnnotationsCardPanel.GENERIC_ANNOTATION_PANEL, 
											AnnotationsCardPanel.DATASET_SPEC_ANNOTATION_PANEL);
		add(hsplitPane);
		// The top panel gets 30% of the height, and the resize weight gives it 30% of any extra
		// space when the split pane grows.
		hsplitPane.setDividerLocation(0.3);
		hsplitPane.setResizeWeight(0.3);
		
		// The card panel stays disabled until a create, load or dataset action picks a card.
		cardPanel.setEnabled(false, "");
	}
	
	private class CreateBAnnotationButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// Cancelling or closing the dialog leaves the current card and its unsaved changes
			// untouched.
			if(editingBAnnotation) {
				int result = VerifyingOptionPane.showConfirmDialog(BAnnotationViewComponent.this, 
						"A B-Annotation is being modified at the moment." + "\n" + 
								"Do you really want to create a new B-Annotation? " +
								"All changes made to the present B-Annotation will be lost."
						, "Warning",JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);
				if(result == JOptionPane.OK_OPTION) {
					String actionCommand = event.getActionCommand(); //name of the card will come from the event
					showCard(actionCommand);
				}
			} else {
				String actionCommand = event.getActionCommand(); //name of the card will come from the event
				showCard(actionCommand);
			}
		}
	}
	
	private class SaveBAnnotationButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			OWLOntology ont = BAnnotationViewComponent.this.getOWLModelManager().getActiveOntology();
			URI uri = BAnnotationViewComponent.this.getOWLModelManager().getOntologyPhysicalURI(ont);
			
			HashSet<String> extensions = new HashSet<String>();
			extensions.add("xml");
			// The suggested name is the ontology's physical URI string plus a suffix, e.g.
			// "file:/tmp/pizza.owl" becomes "file:/tmp/pizza.owl-B-Annotation.xml".
			File file = UIUtil.saveFile(BAnnotationViewComponent.this, "Choose file name for saving...", 
				"RDF/XML files", extensions, uri.toString() + "-B-Annotation.xml");
			
			// This is null when no AbstractAnnotationPanel is visible. The write runs inside the
			// try, so any failure there ends in the error dialog.
			BAnnotationModel model = getBAnnotationModel();
						
			try {
				// A null file means the user cancelled the chooser, so nothing is written.
				if(file != null) 
					model.writeBAnnModelToRDF(file);				
			} catch (Exception e) {
				VerifyingOptionPane.showMessageDialog(BAnnotationViewComponent.this, 
					"Error while saving file:" + "\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}		
	}

	private class LoadBAnnotationButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			
			// The same warning as for creating is reused; only OK goes on to loadFromRDF.
			if(editingBAnnotation) {
				int result = VerifyingOptionPane.showConfirmDialog(BAnnotationViewComponent.this, 
					"A B-Annotation is being modified at the moment." + "\n" + 
							"Do you really want to create a new B-Annotation? " +
							"All changes made to the present B-Annotation will be lost."
					, "Warning",JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);
				if(result == JOptionPane.OK_OPTION) {
					loadFromRDF();
				} 	
			} else {
				loadFromRDF();
			}
		}
	}
	
	private void loadFromRDF() {
		
		HashSet<String> extensions = new HashSet<String>();
		extensions.add("xml");
		File file = UIUtil.openFile(this, "Choose file to load...", "RDF/XML files", extensions);
		
		try {
			if(file != null) {				
				BAnnotationModel model = JenaSerialisationBAModel.loadBAnnotationModelsFromRDF(
					file, getOWLModelManager().getOWLDataFactory());
				URI bAnnotationURI = model.getVocabularyURI();
				OWLOntology ont = getOWLModelManager().getActiveOntology();
				URI uri = getOWLModelManager().getOntologyPhysicalURI(ont);
				// The URIs must compare as equal. For example, a B-Annotation saved for another
				// ontology file is rejected with a warning, and the current view state is kept.
				if(uri.compareTo(bAnnotationURI) == 0) {					
					// The model is applied before the flag is set. Because setBAnnotationModel
					// goes through showCard, the flag is already true for the known annotation
					// types.
					setBAnnotationModel(model);
					editingBAnnotation = true;
				} else {
					VerifyingOptionPane.showMessageDialog(BAnnotationViewComponent.this, 
							"The active ontology was not annotatated with the B-Annotation being loaded." + "\n" +
							"Load the annotated ontology or the right B-Annotation for this active ontology.", 
							"Warning", JOptionPane.WARNING_MESSAGE);
				}
			}
		} catch (Exception e) {
			VerifyingOptionPane.showMessageDialog(this, 
				"Error while loading file:" + "\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			// The stack trace is printed as well as the dialog, so the cause of a parse failure is
			// kept in the console.
			e.printStackTrace();
		}
	}

	
	private void showCard(String card) {
		cardPanel.setEnabled(true, card);
		// The ontology IRI is read from the selector before the next line disables it, so the card
		// receives the choice made at creation time.
		cardPanel.showCard(card, clsPanel.getSelectedOntologyIRI());
		clsPanel.setSaveButtonEnabled(true); //the new B-Annotation may be saved
		clsPanel.setOntologyCBEnabled(false); //no way back -> this parameter is contained in the newly created B-Annotation
		clsPanel.addSaveBAnnotationListener(saveAnnotationListener);
		editingBAnnotation = true;
	}
	
	/*
	 * Get the BAnnotationModel to save
	 */
	private BAnnotationModel getBAnnotationModel() {
		
		AbstractAnnotationPanel card = getCurrentCard();
		if(card != null) {
			return card.getBAnnotationModel();
		} else 
			return null;
	}
	
	
	private void setBAnnotationModel(BAnnotationModel model) {
		
		// A generic model opens the generic card. A dataset-specific model opens the
		// datasets-stats mapping card, not the dataset-spec card used when creating. Any other
		// type shows no card, although loadFromRDF still sets the editing flag.
		switch(model.getBAnnotationType()) {
		
			case GENERIC: {
				showCard(AnnotationsCardPanel.GENERIC_ANNOTATION_PANEL);
				cardPanel.getEntityMappingPanel().setBAnnotationModel(model);
				break;
			}
			case DATASET_SPECIFIC: {
				showCard(AnnotationsCardPanel.DATASETS_STATS_MAPPING_PANEL);
				cardPanel.getDatasetStatsMappingPanel().setBAnnotationModel(model);
				break;
			}

			default:{
				break;
			}
		}
		
	}
	
	
	private class StartAnnotationForDatasetListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The card is enabled and shown before the selected dataset is passed to the mapping
			// panel, so that panel is already the visible card when it receives the dataset.
			cardPanel.setEnabled(true, AnnotationsCardPanel.DATASETS_STATS_MAPPING_PANEL);
			showCard(AnnotationsCardPanel.DATASETS_STATS_MAPPING_PANEL);
			cardPanel.getDatasetStatsMappingPanel().setDatasetStatsListElement(
					cardPanel.getDatasetsStatsPanel().getSelectedDataset());
		}	
	}
	
	private AbstractAnnotationPanel getCurrentCard() {
		
		// The search covers the card panel's direct children and one level inside child JPanels. A
		// visible direct child stops the whole search. A match inside a nested JPanel ends only
		// that inner scan, so later children are still examined. The result is null when nothing
		// visible is found.
		AbstractAnnotationPanel card = null;
		for(Component comp : cardPanel.getComponents()) {
			
			if(comp instanceof AbstractAnnotationPanel) {
				
				if(comp.isVisible()) {
					card = (AbstractAnnotationPanel) comp;
					break;
				}
					
			} else if(comp instanceof JPanel){
				
				JPanel compTemp = (JPanel) comp;
				for(Component innerComp : compTemp.getComponents()) {
					if(innerComp instanceof AbstractAnnotationPanel) {
						if(innerComp.isVisible()) {
							card = (AbstractAnnotationPanel) innerComp;
							break;
						}						
					} 
				}
			}
		}
		return card;
	}
	

	@Override
	protected void disposeOWLView() {
		clsPanel.dispose();
		cardPanel.dispose();
		
		try { //close the property file stream
			// The PropertiesReader singleton's stream is closed last. A failure there is only
			// logged, so disposal of the panels above is never undone.
			PropertiesReader.getInstance().closeInputStream();
		} catch (Exception e) {
			System.out.println("Error while closing properties stream");
			e.printStackTrace();
		}
		
	}

}
