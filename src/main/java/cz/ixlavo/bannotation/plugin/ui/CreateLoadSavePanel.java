/*
 * Builds the top control strip. One bordered group holds a meta-ontology combo box and two create
 * buttons, and a second holds Save and Load buttons. An empty filler panel sits on the right.
 * Listeners come from the caller: the two create buttons share one listener and are told apart by
 * action command. The save and load buttons each take their own listener. The caller reads the
 * chosen meta-ontology through getSelectedOntologyIRI, which maps the selected combo label to an
 * IRI held in AnnotationModel. Save starts disabled and stays so until setSaveButtonEnabled(true)
 * is called.
 */
package cz.ixlavo.bannotation.plugin.ui;

import cz.ixlavo.bannotation.plugin.ontology.AnnotationModel;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationButton;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationPropertyCB;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.semanticweb.owlapi.model.IRI;

public class CreateLoadSavePanel extends JPanel {
	private static final long serialVersionUID = 4897827551576983369L;
	private BAnnotationButton loadBAnnotationButton;
	private BAnnotationButton createDatasetSpecificBAnnotationButton;
	private BAnnotationButton createGenericBAnnotationButton;
	private JPanel dummyPanel1;
	private BAnnotationButton saveBAnnotationButton;
	private AnnotationOntologyCBModel ontCbModel;
	private JLabel ontologyCBLabel;
	private BAnnotationPropertyCB ontologyCB;
	
	/**
	 * initComponents must run first, because setSaveButtonEnabled uses the button it creates.
	 */
	public CreateLoadSavePanel() {
		initComponents();
		setSaveButtonEnabled(false);
	}

	/**
	 * One listener serves both buttons; it tells them apart by getActionCommand, which returns
	 * whichever command string was set here.
	 */
	public void addCreateAnnotationListeners(ActionListener listener, String createGenericActionCommand, String createDatasetSpecActionCommand) {
		createGenericBAnnotationButton.setActionCommand(createGenericActionCommand);
		createGenericBAnnotationButton.addActionListener(listener);
		createDatasetSpecificBAnnotationButton.setActionCommand(createDatasetSpecActionCommand);
		createDatasetSpecificBAnnotationButton.addActionListener(listener);
	}
	
	/**
	 * Detaches through BAnnotationButton's own no-argument removeActionListener, so no listener
	 * reference is needed.
	 */
	public void removeCreateAnnotationListener () {
		createGenericBAnnotationButton.removeActionListener();
		createDatasetSpecificBAnnotationButton.removeActionListener();
	}

	public void addSaveBAnnotationListener(ActionListener listener) {
		saveBAnnotationButton.addActionListener(listener);
	}
	
	public void removeSaveBAnnotationListener(ActionListener listener){
		saveBAnnotationButton.removeActionListener();
	}
	
	public void addLoadBAnnotationListener(ActionListener listener) {
		loadBAnnotationButton.addActionListener(listener);
	}
	
	public void removeLoadBAnnotationListener(ActionListener listener){
		loadBAnnotationButton.removeActionListener();
	}
	
	public void setSaveButtonEnabled(boolean enabled) {
		saveBAnnotationButton.setEnabled(enabled);
	}
	
	/**
	 * Editable and enabled are switched together, so enabling also lets the user type into the
	 * combo box.
	 */
	public void setOntologyCBEnabled(boolean enabled) {
		ontologyCB.setEditable(enabled);
		ontologyCB.setEnabled(enabled);
	}
	
	/**
	 * Only the create listeners are detached here; save and load listeners need their own remove
	 * calls.
	 */
	public void dispose(){
		removeCreateAnnotationListener();
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(0, 0);
	}

	/**
	 * Returns null when the selection is not one of the map's keys, for example text typed into
	 * the combo box while it is editable.
	 */
	public IRI getSelectedOntologyIRI(){
		return ontCbModel.getSelectedOntologyIRI();
	}
	
	/**
	 * Combo model whose display labels are also the keys of ontologiesIRI, so every label added
	 * here needs a matching put.
	 */
	private class AnnotationOntologyCBModel extends DefaultComboBoxModel<Object>{
		
		private static final long serialVersionUID = -1712735671668391658L;
		HashMap<String,IRI> ontologiesIRI;
		
		public AnnotationOntologyCBModel(){
			ontologiesIRI = new HashMap<String,IRI>();
			this.addElement("PURO");
			this.addElement("OntoClean");
			ontologiesIRI.put("PURO", AnnotationModel.puroIRI);
			ontologiesIRI.put("OntoClean", AnnotationModel.ontocleanIRI);
			// PURO is preselected, so getSelectedOntologyIRI returns puroIRI before the user picks
			// anything.
			setSelectedItem("PURO");
			}
		
		public IRI getSelectedOntologyIRI(){
			return ontologiesIRI.get(this.getSelectedItem());
		}
	
	}
	
	/**
	 * Builds the components and lays them out on a two-column grid. Column 0 holds createPanel
	 * above loadSavePanel, each with weightx 0.4. Column 1 holds dummyPanel1 spanning both rows
	 * with weightx 0.2. Extra width is therefore split 2:1; with 300 extra pixels, column 0 gains
	 * 200 and column 1 gains 100.
	 */
	private void initComponents() {
		this.createGenericBAnnotationButton = new BAnnotationButton();
		this.createDatasetSpecificBAnnotationButton = new BAnnotationButton();
		this.saveBAnnotationButton = new BAnnotationButton();
		this.loadBAnnotationButton = new BAnnotationButton();
		this.dummyPanel1 = new JPanel();
		ontCbModel = new AnnotationOntologyCBModel();
		ontologyCB = new BAnnotationPropertyCB();
		ontologyCB.setModel(ontCbModel);
		ontologyCBLabel = new JLabel();
		ontologyCBLabel.setText("Meta-ontology: ");
		
		JPanel createPanel = new JPanel();
		JPanel loadSavePanel = new JPanel();
		TitledBorder title = BorderFactory.createTitledBorder(
				"Create B-Annotation");
		createPanel.setBorder ( title );
		title = BorderFactory.createTitledBorder(
				"Load/Save B-Annotation");
		loadSavePanel.setBorder ( title );
		
		// ======== this ========
		this.setLayout(new GridBagLayout());
		
		createPanel.setLayout(new GridBagLayout());
		
		// Row 0 of createPanel holds the label and the combo box. The label's larger top inset of
		// 15 against the combo box's 10 lines up the text vertically.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(15,0,0,0);
		
		createPanel.add(ontologyCBLabel, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(10,0,0,30);
		
		createPanel.add(ontologyCB, gridBagConstraints);
		
		// ---- GenericBAnnotationButton ----
		this.createGenericBAnnotationButton.setText("Generic");
		// Row 1 of createPanel holds the two create buttons side by side, below the combo row.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(30,13,10,13);
		createPanel.add(this.createGenericBAnnotationButton, gridBagConstraints);
		this.createDatasetSpecificBAnnotationButton.setText("Dataset-specific");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(30,10,10,10);
		createPanel.add(this.createDatasetSpecificBAnnotationButton, gridBagConstraints);
		// ---- createPanel ----
		gridBagConstraints = new GridBagConstraints();
		// createPanel takes the top-left cell and fills its column horizontally.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 20, 0);
		gridBagConstraints.weightx = 0.4;
		this.add(createPanel, gridBagConstraints);
		
		loadSavePanel.setLayout(new GridBagLayout());
		// ---- SaveBAnnotationButton ----
		this.saveBAnnotationButton.setText("Save...");
		// Save and Load sit in one row inside loadSavePanel; Load's 20-pixel left inset spaces
		// them apart.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 0, 10, 0);
		loadSavePanel.add(this.saveBAnnotationButton, gridBagConstraints);
		// ---- LoadBAnnotationButton ----
		this.loadBAnnotationButton.setText("Load...");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 20, 10, 0);		
		loadSavePanel.add(this.loadBAnnotationButton, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		// loadSavePanel goes directly under createPanel in column 0.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		this.add(loadSavePanel, gridBagConstraints);
		
		// ---- dummyPanel1 ----
		this.dummyPanel1.setLayout(new GridBagLayout());
		// dummyPanel1 has no content; it fills column 1 across both rows and takes its share of
		// extra width.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.weightx = 0.2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		this.add(this.dummyPanel1, gridBagConstraints);
		
	}

}
