package cz.ixlavo.bannotation.plugin.ui;

import cz.ixlavo.bannotation.plugin.model.BAnnotationModel;
import cz.ixlavo.bannotation.plugin.model.GenericBAnnotationModel;
import cz.ixlavo.bannotation.plugin.ontology.AnnotationModel;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationButton;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationPropertyCB;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationPropertyCBModel;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationTable;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URI;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.protege.editor.owl.OWLEditorKit;
import org.protege.editor.owl.model.OWLModelManager;
import org.protege.editor.owl.model.selection.OWLSelectionModelListener;
import org.semanticweb.owlapi.model.AddAxiom;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.RemoveAxiom;
import org.semanticweb.owlapi.util.DefaultPrefixManager;

public class EntityMappingPanel extends AbstractAnnotationPanel {

	 private static final long serialVersionUID = 6780974239178429504L;

	private JTextField entityTF;
	 private BAnnotationPropertyCB propertyCB;
	 private BAnnotationPropertyCBModel propertyCBModel;
	 private JPanel bottomPanel;
	 private JScrollPane jScrollPane1;
	 private BAnnotationTable mappingsTable;
	 private BAnnotationButton removeButton;
	 private JPanel topPanel;
	 private OWLEntity currentSelectedEntity;
	 private EntityMappingTableModel tableModel;
	 private JLabel panelHeader;
	 private OWLModelManager owlModelManager;
	 private OWLEditorKit eKit;

	 private SelectionModelListener ontSelectionListener;

	 public EntityMappingPanel(OWLEditorKit inEKit) {
		  this.eKit = inEKit;

		  owlModelManager = eKit.getOWLModelManager();
		  ontSelectionListener = new SelectionModelListener();
		  tableModel = new EntityMappingTableModel();
		  propertyCBModel = new BAnnotationPropertyCBModel();
		  // The ontology manager, data factory and active ontology are read once here; reset()
		  // takes the active ontology again, and axioms go to the ontology of the last reset.
		  ontManager = owlModelManager.getOWLOntologyManager();
		  df = ontManager.getOWLDataFactory();
		  this.ont = owlModelManager.getActiveOntology();

		  // The prefix manager resolves the "owl-meta:" names below to full IRIs.
		  DefaultPrefixManager pm = new DefaultPrefixManager();
		  pm.setPrefix("owl-meta:", "http://ontology-meta.example/owl_meta#");
		  pm.setPrefix("puro:", AnnotationModel.puroIRI.toString());
		  pm.setPrefix("ontoclean-b-annot:",
			    AnnotationModel.ontocleanIRI.toString());

		  OBMAnnotation = df.getOWLAnnotationProperty("owl-meta:OBMAnnotation",
			    pm);
		  OFMAnnotation = df.getOWLAnnotationProperty("owl-meta:OFMAnnotation",
			    pm);

		  // Must come after tableModel and propertyCBModel are created, because initComponents
		  // binds the table and combo box to them.
		  initComponents();
	 }

	 /**
	  * When the model is discarded this should be called to ensure all listeners
	  * are removed. (Unlisten.)
	  */
	 public void dispose() {
		  // Detaches every listener, including the one on the workspace selection model.
		  removeListeners();
	 }

	 /**
	  * Follows the workspace's entity selection: it shows the entity and reloads the property
	  * choices for it.
	  */
	 private class SelectionModelListener implements OWLSelectionModelListener {

		  public void selectionChanged() throws Exception {
			   OWLEntity owlObject = eKit.getOWLWorkspace()
				     .getOWLSelectionModel().getSelectedEntity();
			   // A cleared selection has no entity to show
			   if (owlObject == null) {
				    return;
			   }
			   setEntity(owlObject);
			   propertyCBModel.setAnnotationProperties(owlObject);
		  }
	 }

	 /**
	  *
	  * Sets panel header Text
	  *
	  */
	 public void setPanelHeader(String header) {
		  panelHeader.setText(header);
	 }

	 public void setEntity(OWLEntity selectedEntity) {
		  // The text field's enabled state acts as the panel's enabled flag. While the panel is
		  // disabled, selection changes leave both the field and currentSelectedEntity untouched,
		  // so the two stay in step.
		  if (entityTF.isEnabled()) {
			   currentSelectedEntity = selectedEntity;
			   entityTF.setText(currentSelectedEntity.toString());
		  }
	 }

	 /**
	  *
	  * Adds Selection change listener and event listeners for
	  *
	  * <ol>
	  * <li>propertyCB comboBox to add entity mapping</li>
	  *
	  * <li>removeButton to remove entity mapping</li>
	  *
	  * <li>mappingsTable to figure out what is selected</li>
	  *
	  * <li>tableModel to figure out when table is emptied</li>
	  *
	  * </ol>
	  *
	  */
	 private void addListeners() {
		  propertyCB.addActionListener(new PropertyCBListener());
		  mappingsTable.addListSelectionListener(new TableRowSelectedListener());
		  mappingsTable.addFocusListener(new TableFocusListener());
		  tableModel.addEntityTableModelListener(new EntityTableModelListener());
		  removeButton.addActionListener(new RemoveButtonActionListener());
		  eKit.getOWLWorkspace().getOWLSelectionModel()
			    .addListener(ontSelectionListener);
	 }

	 /**
	  *
	  * Removes Selection change listener and event listeners for
	  *
	  * <ol>
	  * <li>propertyCB comboBox to add entity mapping</li>
	  *
	  * <li>removeButton to remove entity mapping</li>
	  *
	  * <li>mappingsTable to figure out what is selected</li>
	  *
	  * <li>tableModel to figure out when table is emptied</li>
	  *
	  * </ol>
	  *
	  */
	 private void removeListeners() {
		  propertyCB.removeActionListener();
		  removeButton.removeActionListener();
		  mappingsTable.removeListSelectionListener();
		  mappingsTable.removeFocusListener();
		  tableModel.removeEntityTableModelListener();
		  eKit.getOWLWorkspace().getOWLSelectionModel()
			    .removeListener(ontSelectionListener);
	 }

	 private OWLAnnotationProperty OBMAnnotation, OFMAnnotation;
	 private OWLOntologyManager ontManager;
	 private OWLOntology ont;
	 private OWLDataFactory df;

	 private class PropertyCBListener implements ActionListener {
		  /**
		   *
		   * Adds mapping when an item is selected on the property combo box i.e
		   * when user picks one of the properties.
		   *
		   * Afterwards it resets the box to an empty string.
		   *
		   * @see SwingUtilities#invokeLater(Runnable)
		   */

		  public void actionPerformed(final ActionEvent event) {
			   // The body runs later on the event dispatch thread, after this action event has
			   // returned. That way the reset to "" at the end does not happen inside the combo
			   // box's own handling of the pick.
			   SwingUtilities.invokeLater(new Runnable() {
				    @Override
				    public void run() {
					 String entityText = entityTF.getText();
					 // Only if entityText is not empty
					 if (!entityText.equals("")) {
						 // determine what property is selected.

						 Object selectedProperty = propertyCB.getSelectedItem();
						 // if not the empty string
						 if (!selectedProperty.equals("")) {
							  // we just add the mapping
							  tableModel
								    .addEntityMapping(currentSelectedEntity,
									      (AnnotationProperty) selectedProperty);
							  // + the dataset gets updated.

							  // then update the ontology
							  OWLAnnotation annot = df
								    .getOWLAnnotation(
									      OBMAnnotation,
									      df.getOWLLiteral(((AnnotationProperty) selectedProperty)
											.getAnnotationPropertyIRI()));
							  OWLAxiom ax = df.getOWLAnnotationAssertionAxiom(
								    currentSelectedEntity.getIRI(), annot);
							  // The change goes to the ontology the model was reset for, not
							  // to whichever ontology is active at the time of the pick.
							  ontManager.applyChange(new AddAxiom(ont, ax));

						 }
					 }

					 // Reset to empty so that the same property can be
					 // picked again. Only when something else is selected: the
					 // reset fires another action, and its pass must end here.
					 if (!"".equals(propertyCB.getSelectedItem())) {
						 propertyCB.setSelectedItem("");
					 }
				    }
			   });// end of SwingUtilities
		  }
	 }

	 private class TableRowSelectedListener implements ListSelectionListener {

		  /**
		   *
		   * enables remove button whenever a row is selected
		   */
		  public void valueChanged(ListSelectionEvent e) {
			   ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			   if (!lsm.isSelectionEmpty()) {
				    removeButton.setEnabled(true);
			   }
		  }

	 }

	 private class TableFocusListener implements FocusListener {

		  public void focusGained(FocusEvent event) {
			   // If focus is gained back to the table, enable remove button.
			   removeButton.setEnabled(true);
		  }

		  public void focusLost(FocusEvent event) {
			   /**
			    * Remove button logic: When focus is lost to the remove button,
			    * don't disable the removebutton because the tableModel has a
			    * tablemodel listener which will disable removebutton when all
			    * rows are removed.
			    * 
			    * But if focus is simply lost to other components disable
			    * remove button for the time being.
			    */

			   if (!removeButton.equals(event.getOppositeComponent())) {
				    removeButton.setEnabled(false);
			   }
		  }
	 }

	 private class RemoveButtonActionListener implements ActionListener {
		  /**
		   * When remove button is pressed, mapping is taken off and model gets
		   * updated
		   */
		  public void actionPerformed(ActionEvent event) {

			   ListSelectionModel lsm = mappingsTable.getSelectionModel();
			   int maxIndex = lsm.getMaxSelectionIndex();
			   int minIndex = lsm.getMinSelectionIndex();

			   /*
			    * Loop thru index of selected items make sure it is selected just
			    * in case..coz a model index might not currently be visible but
			    * falls in bounds.
			    */
			   for (int i = maxIndex; i >= minIndex; i--) {
				    if (lsm.isSelectedIndex(i)) {

					 /**
					  * Gets model index of selected view index i.e table is
					  * sorted according to model
					  * index/datasets/entitymappings
					  */
					 int modelIndex = mappingsTable.convertRowIndexToModel(i);
					 // the annotation axiom added with the mapping goes too
					 EntityMapping mapping = tableModel.getEntityMappings()
						   .getEntityMappingAt(modelIndex);
					 OWLAnnotation annot = df.getOWLAnnotation(OBMAnnotation,
						   df.getOWLLiteral(mapping.getProperty().getAnnotationPropertyIRI()));
					 ontManager.applyChange(new RemoveAxiom(ont, df.getOWLAnnotationAssertionAxiom(
						   ((OWLEntity) mapping.getEntity()).getIRI(), annot)));
					 tableModel.removeEntityMapping(modelIndex);
				    }

			   }

			   /*
			    * If there are still rows in the table, set the selected row to
			    * be the first row (the table is not empty, so the remove button
			    * will not be disabled)
			    */
			   if (mappingsTable.getRowCount() >= 1) {
				    // Selecting the first remaining row keeps a selection in place for the next
				    // Remove.
				    lsm.setSelectionInterval(0, 0);
			   }

			   // If the table is now empty the tablemodel listener
			   // should detect this and disable the remove button.

		  }

	 }

	 private class EntityTableModelListener implements TableModelListener {

		  /**
		   * Disables remove button whenever table is empty. This listener is
		   * triggered by the table model rather than the JTable itself.
		   */
		  public void tableChanged(TableModelEvent event) {
			   // This runs for inserts and updates as well as deletes, and it acts only when the
			   // view has no rows left. Enabling the button is left to the selection and focus
			   // listeners.
			   if (mappingsTable.getRowCount() == 0) {
				    removeButton.setEnabled(false);
			   }
		  }

	 }

	 public void setPanelEnabled(boolean enabled) {
		  entityTF.setEnabled(enabled);
		  propertyCB.setEnabled(enabled);
		  removeButton.setEnabled(enabled);
		  mappingsTable.setEnabled(enabled);

		  // Listeners are attached only while the panel is enabled. A disabled panel therefore
		  // ignores combo box picks, table events and ontology selection changes.
		  if (enabled) {
			   addListeners();
		  } else {
			   removeListeners();
		  }
	 }

	 @Override
	 public BAnnotationModel getBAnnotationModel() {
		  return tableModel.getBAnnotationModel();
	 }

	 @Override
	 public void setBAnnotationModel(BAnnotationModel model) {
		  refresh(model);
	 }

	 private void refresh(BAnnotationModel model) {
		  tableModel.setBAnnModel(model);
		  mappingsTable.setModel(tableModel);
	 }

	 public void reset(IRI annotationOntologyIRI) {
		  entityTF.setText("");
		  ont = owlModelManager.getActiveOntology();
		  URI uri = owlModelManager.getOntologyPhysicalURI(ont);
		  // The new model is keyed by the active ontology's physical URI and the annotation
		  // ontology IRI.
		  BAnnotationModel model = new GenericBAnnotationModel(uri.toString()
			    , annotationOntologyIRI);
		  // If the property list cannot be loaded, the trace is printed and the reset still
		  // completes.
		  try {
			   propertyCBModel.setAnnotationOntologyURI(annotationOntologyIRI);
		  } catch (Exception e) {
			   e.printStackTrace();
		  }

		  // Clearing the old mappings first fires a row deletion, so the model listener sees an
		  // empty table and disables Remove before the new model is bound.
		  tableModel.removeAll();
		  refresh(model);
	 }

	 private void initComponents() {

		  TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(
			    tableModel);
		  topPanel = new javax.swing.JPanel();
		  entityTF = new javax.swing.JTextField();
		  propertyCB = new BAnnotationPropertyCB();
		  bottomPanel = new javax.swing.JPanel();
		  jScrollPane1 = new javax.swing.JScrollPane();
		  mappingsTable = new BAnnotationTable();
		  removeButton = new BAnnotationButton();

		  propertyCB.setModel(propertyCBModel);

		  removeButton.setText("Remove");
		  // Remove stays disabled until a row is selected or the table gains focus.
		  removeButton.setEnabled(false);

		  panelHeader = new JLabel(
			    "<html><font size=+1>Generic B-Annotation</font></html>");

		  mappingsTable.setModel(tableModel);
		  // Several separate ranges can be selected at once, which is why Remove checks each index
		  // between the minimum and maximum.
		  mappingsTable
			    .setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		  // Column 0 (entity type) cannot be sorted, but the other columns can. View and model row
		  // order may therefore differ.
		  sorter.setSortable(0, false);
		  mappingsTable.setRowSorter(sorter);
		  GridBagConstraints gridBagConstraints;

		  setLayout(new java.awt.GridBagLayout());

		  topPanel.setLayout(new java.awt.GridBagLayout());

		  entityTF.setText("");
		  gridBagConstraints = new java.awt.GridBagConstraints();
		  gridBagConstraints.gridx = 0;
		  gridBagConstraints.gridy = 0;
		  gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		  gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		  gridBagConstraints.weightx = 1.0;
		  topPanel.add(entityTF, gridBagConstraints);

		  gridBagConstraints = new java.awt.GridBagConstraints();
		  gridBagConstraints.gridx = 1;
		  gridBagConstraints.gridy = 0;
		  gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		  topPanel.add(propertyCB, gridBagConstraints);

		  gridBagConstraints = new java.awt.GridBagConstraints();
		  gridBagConstraints.gridx = 0;
		  gridBagConstraints.gridy = 1;
		  gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		  gridBagConstraints.insets = new java.awt.Insets(0, 0, 30, 0);
		  add(topPanel, gridBagConstraints);

		  bottomPanel.setLayout(new java.awt.GridBagLayout());

		  // Column 0 holds only short type codes such as "C" or "OP", so it is kept 70 to 80
		  // pixels wide.
		  mappingsTable.getColumnModel().getColumn(0).setPreferredWidth(70);
		  mappingsTable.getColumnModel().getColumn(0).setMaxWidth(80);
		  mappingsTable.getColumnModel().getColumn(0).setMinWidth(70);
		  jScrollPane1.setViewportView(mappingsTable);

		  gridBagConstraints = new java.awt.GridBagConstraints();
		  gridBagConstraints.gridx = 0;
		  gridBagConstraints.gridy = 0;
		  gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		  gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		  gridBagConstraints.weightx = 1.0;
		  gridBagConstraints.weighty = 1.0;
		  gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
		  bottomPanel.add(jScrollPane1, gridBagConstraints);

		  gridBagConstraints = new java.awt.GridBagConstraints();
		  gridBagConstraints.gridx = 1;
		  gridBagConstraints.gridy = 0;
		  gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		  gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		  bottomPanel.add(removeButton, gridBagConstraints);

		  gridBagConstraints = new java.awt.GridBagConstraints();
		  gridBagConstraints.gridx = 0;
		  gridBagConstraints.gridy = 2;
		  gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		  gridBagConstraints.weightx = 1.0;
		  gridBagConstraints.weighty = 1.0;
		  add(bottomPanel, gridBagConstraints);

		  gridBagConstraints = new java.awt.GridBagConstraints();
		  gridBagConstraints.gridx = 0;
		  gridBagConstraints.gridy = 0;
		  gridBagConstraints.insets = new java.awt.Insets(10, 0, 20, 0);
		  gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		  add(panelHeader, gridBagConstraints);

	 }

}
