/*
 * Lets a user pair ontology entities, picked in the Protege selection, with annotation properties
 * chosen from a combo box. Each pair becomes a row in a table backed by a dataset-specific model,
 * shown next to a sorted list of entity names taken from that dataset's statistics. Setting a
 * model starts a SwingWorker that loads the statistics off the event thread while a modal progress
 * dialog blocks input; when it finishes, refresh hands the model to the table, refills the list
 * and updates the header. The listeners share currentSelectedEntity, tableModel and the combo
 * box's "" placeholder. Component listeners are attached only by addListeners, which runs from
 * setPanelEnabled(true), and removeListeners detaches them on disable or dispose.
 */
package cz.ixlavo.bannotation.plugin.ui;

import com.hp.hpl.jena.rdf.model.Model;

import cz.ixlavo.bannotation.plugin.dataset.DatasetsManager;
import cz.ixlavo.bannotation.plugin.dataset.DatasetsStatsUtil;
import cz.ixlavo.bannotation.plugin.model.BAnnotationModel;
import cz.ixlavo.bannotation.plugin.model.DatasetSpecificBAnnotationModel;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationButton;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationPropertyCB;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationPropertyCBModel;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.protege.editor.core.ui.util.VerifyingOptionPane;
import org.protege.editor.owl.OWLEditorKit;
import org.protege.editor.owl.model.OWLModelManager;
import org.protege.editor.owl.model.selection.OWLSelectionModelListener;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLObject;
import org.semanticweb.owlapi.model.OWLOntology;

/**
 * Panel to edit Dataset-specific B-Annotation models through GUI.
 */
public class DatasetStatsMappingPanel extends AbstractAnnotationPanel {
    private static final long serialVersionUID = 6780974239178429504L;

    // GUI components
    private JTextField entityTF;
    private JList<String> propertyList;
    private BAnnotationPropertyCB propertyCB;
    private BAnnotationPropertyCBModel propertyCBModel;
    private JPanel bottomPanel;
    private JScrollPane jScrollPane1;
    private BAnnotationTable mappingsTable;
    private BAnnotationButton removeButton;
    private JPanel topPanel;
    /**
     * Entity last accepted by setEntity, used as the entity of each new mapping row; it stays null
     * until a selection arrives while the text field is enabled.
     */
    private OWLObject currentSelectedEntity;
    private EntityMappingTableModel tableModel;
    /**
     * Always built as a PropertyListModel, which refresh and reset cast it back to.
     */
    private ListModel<String> listModel;
    private JLabel panelHeader;
    private JLabel entityTFLabel;
    private JLabel propertyListLabel;
    private JLabel propertyCBLabel;

    // Protege components
    private OWLModelManager owlModelManager;
    private OWLEditorKit eKit;
    /**
     * Kept in a field so that the same instance can be removed and added again.
     */
    private SelectionModelListener ontSelectionListener;

    // Contents of header of the panel
    private static final String headerText = "Dataset-specific B-Annotation";
    /**
     * The HTML wrapper makes the JLabel draw the header one font size larger than normal.
     */
    private static final String headerOpenTags = "<html><font size=+1>";
    private static final String headerCloseTags = "</font></html>";

    /**
     * 
     * GUI elements constructor.
     * 
     * @param inEKit
     *            editor kit of the plugin (Protege component)
     */
    public DatasetStatsMappingPanel(OWLEditorKit inEKit) {
        eKit = inEKit;
        owlModelManager = eKit.getOWLModelManager();
        ontSelectionListener = new SelectionModelListener();
        // Registered here, removed by removeListeners(), which runs on dispose() or
        // setPanelEnabled(false), and registered again by addListeners(), never twice.
        eKit.getOWLWorkspace().getOWLSelectionModel().addListener(ontSelectionListener);

        tableModel = new EntityMappingTableModel();
        listModel = new PropertyListModel();
        propertyCBModel = new BAnnotationPropertyCBModel();
        initComponents();
    }

    /**
     * Selections that are not OWLEntity are ignored, so the text field and combo box keep their
     * contents; for an entity, the combo box's properties are reloaded even when setEntity skips a
     * disabled text field.
     */
    private class SelectionModelListener implements OWLSelectionModelListener {

        @Override
        public void selectionChanged() throws Exception {
            OWLObject owlObject = eKit.getOWLWorkspace().getOWLSelectionModel().getSelectedObject();
            if (owlObject instanceof OWLEntity) {
                setEntity(owlObject);
                propertyCBModel.setAnnotationProperties((OWLEntity) owlObject);
            }
        }
    }

    /**
     * Detaches the component listeners and the workspace selection listener.
     */
    public void dispose() {
        removeListeners();
    }

    /**
     * Loads the statistics RDF for the model's dataset URI and converts it against the active
     * ontology in the background, then stores the result in the model and refreshes the panel on
     * the event thread.
     */
    private class DatasetStatisticsLoader extends SwingWorker<Void, Void> {
        private DatasetSpecificBAnnotationModel model;
        private DatasetStatsListElement dataset;

        public DatasetStatisticsLoader(DatasetSpecificBAnnotationModel inModel) {
            model = inModel;
        }

        /*
         * Main task. Executed in background thread.
         */
        @Override
        protected Void doInBackground() throws Exception {
            // Progress is never raised past 0; the dialog's bar runs in indeterminate mode
            // instead.
            setProgress(0);
            Model statsmodel = DatasetsManager.loadOneDatasetStatistics(model.getDatasetURI());
            dataset = DatasetsStatsUtil.createDatasetStatsListElementFromRDFModel(statsmodel,
                    owlModelManager.getActiveOntology());
            return null;
        }

        /*
         * Executed in Event Dispatching thread
         */
        @Override
        protected void done() {
            // get() rethrows a failure from doInBackground, wrapped in an ExecutionException, so
            // on failure the model is left untouched and the error branch runs.
            try {
                get();
                model.setDatasetStatsListElement(dataset);
                refresh(model);
            } catch (Exception e) {
                SwingUtilities.invokeLater(new GUIUpdater(e));
            }
        }
    }

    // to streamline error handling
    private final class GUIUpdater implements Runnable {

        /**
         * The error dialog is shown from the constructor, which runs inside done() on the event
         * thread; the printed cause is the exception thrown in doInBackground.
         */
        public GUIUpdater(Exception e) {
            e.getCause().printStackTrace();
            VerifyingOptionPane.showMessageDialog(DatasetStatsMappingPanel.this, "Error while loading stored Datasets statistics:\n"
                    + e.getMessage(), "Error", VerifyingOptionPane.ERROR_MESSAGE);
        }

        @Override
        public void run() {
        }
    }
    // end of error handling class

    /**
     * 
     * GUI to show progress of loading the dataset statistics from the RDF file.
     * Upon completion, the GUI refreshes itself.
     */
    private class DatasetStatisticsLoadingProgressBar implements PropertyChangeListener {
        final JProgressBar dpb;
        /**
         * Modal, so setVisible(true) in show() does not return until propertyChange disposes the
         * dialog.
         */
        final JDialog dialog = new JDialog(JOptionPane.getRootFrame(), "Fetching datasets statistics", true);
        DatasetStatisticsLoader task;

        DatasetStatisticsLoadingProgressBar(DatasetSpecificBAnnotationModel model) {
            dpb = new JProgressBar(0, 100);
            task = new DatasetStatisticsLoader(model);
            JPanel panel = new JPanel(new BorderLayout(5, 5));
            // The listener is attached before show() calls execute, so the worker's DONE state
            // change is always seen.
            task.addPropertyChangeListener(this);
            dpb.setValue(0);
            dpb.setIndeterminate(true);

            panel.add(dpb, BorderLayout.CENTER);
            panel.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
            dialog.getContentPane().add(panel);
            dialog.setResizable(false);
            dialog.pack();
            dialog.setSize(500, dialog.getHeight());
            dialog.setLocationRelativeTo(null);
            // The user cannot close the dialog; only the worker's DONE state closes it.
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

            dialog.setAlwaysOnTop(true);
        }

        /**
         * execute must come before setVisible(true): the modal dialog blocks this call until
         * disposed, so the reversed order would never start the task.
         */
        public void show() {
            task.execute();
            dialog.setVisible(true);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String changedProp = evt.getPropertyName();
            // SwingWorker reports its lifecycle through the "state" property; only the DONE
            // transition closes the dialog, whether the task succeeded or failed.
            if (changedProp.equals("state") && SwingWorker.StateValue.DONE == evt.getNewValue()) {
                dpb.setIndeterminate(false);
                dpb.setValue(100);
                dialog.dispose();
            }
        }
    }

    /**
     * Sets the according header of the panel, defining the different role for
     * the instance and property matching sections (attribute and object value
     * based).
     * 
     * @param header
     *            - string to be appended to the generic header
     */
    public void setPanelHeader(String header) {
        // For example, header "ds1" produces "<html><font size=+1>Dataset-specific B-Annotation -
        // ds1</font></html>".
        panelHeader.setText(headerOpenTags + headerText + " - " + header + headerCloseTags);
    }

    /**
     * Sets the ontology entity
     * 
     * @param selectedEntity
     *            - OWLObject selected from the ontology
     */
    public void setEntity(OWLObject selectedEntity) {
        // While the panel is disabled, selection changes leave the previous entity and its text in
        // place.
        if (entityTF.isEnabled()) {
            currentSelectedEntity = selectedEntity;
            entityTF.setText(currentSelectedEntity.toString());
        }
    }

    /**
     * Listener for {@link BAnnotationPropertyCB}. It listens to changes
     * (selecting something different from "" - "empty" value) and passes the
     * name of the instance/ontology entity to {@link EntityMappingTableModel}
     * to create and insert new row. This cannot be allowed while the frame is
     * being updated - enclosed in SwingUtilities.invokeLater().
     */
    private class PropertyCBListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    String entityText = entityTF.getText();
                    // Both checks are needed: empty text means no entity has been accepted yet,
                    // and "" is the combo box's placeholder item.
                    if (!entityText.equals("")) {
                        Object selectedProperty = propertyCB.getSelectedItem();
                        if (!selectedProperty.equals("")) {
                            // Every non-placeholder combo item is cast to AnnotationProperty, so
                            // any other item type would throw here.
                            tableModel.addEntityMapping(currentSelectedEntity, (AnnotationProperty) selectedProperty);
                        }
                    }
                    // Resets to the placeholder. The reset fires another action, whose pass finds ""
                    // already selected, adds nothing and resets nothing, so the chain ends there.
                    if (!"".equals(propertyCB.getSelectedItem())) {
                        propertyCB.setSelectedItem("");
                    }
                }
            });
        }
    }

    /**
     * Adding listeners to components
     */
    private void addListeners() {
        // Fresh listener objects are created on each call; removeListeners takes them off through
        // the components' own no-argument remove methods.
        propertyCB.addActionListener(new PropertyCBListener());
        mappingsTable.addListSelectionListener(new TableRowSelectedListener());
        mappingsTable.addFocusListener(new TableFocusListener());
        tableModel.addEntityTableModelListener(new EntityTableModelListener());
        removeButton.addActionListener(new RemoveButtonActionListener());
        // Removing first keeps the workspace listener from being registered twice, since the
        // constructor already added it.
        eKit.getOWLWorkspace().getOWLSelectionModel().removeListener(ontSelectionListener);
        eKit.getOWLWorkspace().getOWLSelectionModel().addListener(ontSelectionListener);
    }

    /**
     * Removing listeners from components
     */
    private void removeListeners() {
        propertyCB.removeActionListener();
        removeButton.removeActionListener();
        mappingsTable.removeListSelectionListener();
        mappingsTable.removeFocusListener();
        tableModel.removeEntityTableModelListener();
        eKit.getOWLWorkspace().getOWLSelectionModel().removeListener(ontSelectionListener);
    }

    /** Model of datasets data for JList */
    private class PropertyListModel extends AbstractListModel<String> {
        private static final long serialVersionUID = -9151661559290122025L;
        private SortedSet<String> model;

        /**
         * Constructor
         */
        public PropertyListModel() {
            model = new TreeSet<String>();
        }

        /**
         * Adds list of properties and displays them in the JList
         * 
         * @param data
         *            - a vector with properties
         */
        public void addAll(Vector<String> data) {
            // Replaces the list rather than appending to it; for example, the input ["b", "a",
            // "b"] shows as "a", "b".
            clear();
            String[] properties = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                String propertyName = data.elementAt(i);
                properties[i] = propertyName;
            }
            Collection<String> c = Arrays.asList(properties);
            model.addAll(c);
            // The change event spans index 0 to the new size, so the JList repaints every row.
            fireContentsChanged(this, 0, getSize());
        }

        /**
         * Clears stored data and the JList GUI, notifying listeners
         */
        public void clear() {
            model.clear();
            // After clearing, getSize() is 0, so the event covers only index 0.
            fireContentsChanged(this, 0, getSize());
        }

        @Override
        public String getElementAt(int index) {
            // Copies the whole set into an array on every call, so each lookup costs time linear
            // in the list size; an index outside [0, getSize()) throws
            // ArrayIndexOutOfBoundsException.
            return model.toArray()[index].toString();
        }

        @Override
        public int getSize() {
            return model.size();
        }
    }

    /**
     * Listens and react to row selection in the table
     */
    private class TableRowSelectedListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            // Only enables the button; it is disabled again when focus leaves the table or the
            // table becomes empty.
            if (!lsm.isSelectionEmpty()) {
                removeButton.setEnabled(true);
            }
        }
    }

    /**
     * Listens to table focus
     */
    private class TableFocusListener implements FocusListener {

        @Override
        public void focusGained(FocusEvent event) {
            removeButton.setEnabled(true);
        }

        @Override
        public void focusLost(FocusEvent event) {
            // Keeps Remove enabled when focus moves from the table to the button itself, so the
            // user can still click it.
            if (!removeButton.equals(event.getOppositeComponent())) {
                removeButton.setEnabled(false);
            }
        }
    }

    /**
     * Listens to button "Remove" actions
     */
    private class RemoveButtonActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            ListSelectionModel lsm = mappingsTable.getSelectionModel();
            // Remove from the highest index down so removals don't shift the remaining selected rows

            int maxIndex = lsm.getMaxSelectionIndex();
            // With an empty selection both indices are -1, so the loop runs once for i = -1, finds
            // it unselected and removes nothing.
            int minIndex = lsm.getMinSelectionIndex();
            for (int i = maxIndex; i >= minIndex; i--) {
                if (lsm.isSelectedIndex(i)) {
                    // The row sorter can reorder rows, so each view index is converted to a model
                    // index before removal; for example, selecting view rows 1 and 3 removes 3
                    // first, then 1.
                    tableModel.removeEntityMapping(mappingsTable.convertRowIndexToModel(i));
                }
            }

            // Selects the first remaining row so that Remove can be pressed again right away.
            if (mappingsTable.getRowCount() >= 1) {
                lsm.setSelectionInterval(0, 0);
            }
        }
    }

    private class EntityTableModelListener implements TableModelListener {

        @Override
        public void tableChanged(TableModelEvent event) {
            // Any change that leaves the table empty disables Remove, even if it still has focus.
            if (mappingsTable.getRowCount() == 0) {
                removeButton.setEnabled(false);
            }
        }
    }

    /**
     * Enables or disables every input together and attaches or detaches all listeners to match.
     */
    public void setPanelEnabled(boolean enabled) {
        propertyCB.setEnabled(enabled);
        entityTF.setEnabled(enabled);
        propertyList.setEnabled(enabled);
        removeButton.setEnabled(enabled);
        mappingsTable.setEnabled(enabled);
        if (enabled) {
            addListeners();
        } else {
            removeListeners();
        }

    }

    /**
     * Retrieve model from the "panel"
     * 
     * @return {@link BAnnotationModel}
     */
    @Override
    public BAnnotationModel getBAnnotationModel() {
        // Returns the model held by the table model, which holds the rows added or removed in the
        // table.
        return tableModel.getBAnnotationModel();
    }

    /**
     * Set model to panel, loading its dataset statistics in the background
     * while a progress dialog is shown
     * 
     * @param model
     *            - {@link BAnnotationModel}
     */
    @Override
    public void setBAnnotationModel(BAnnotationModel model) {
        // A model of any other class throws ClassCastException here.
        DatasetSpecificBAnnotationModel dsmodel = (DatasetSpecificBAnnotationModel) model;
        DatasetStatisticsLoadingProgressBar pgBar = new DatasetStatisticsLoadingProgressBar(dsmodel);
        // Blocks until the statistics are loaded, because the dialog is modal.
        pgBar.show();
    }

    /**
     * Reads the entity names from the model's dataset statistics element and uses the dataset URI
     * as the header suffix.
     */
    private void refresh(BAnnotationModel model) {
        DatasetSpecificBAnnotationModel dsmodel = (DatasetSpecificBAnnotationModel) model;
        tableModel.setBAnnModel(dsmodel);
        // Sets the same table model on the table again, so it reloads its columns and rows from
        // the new model.
        mappingsTable.setModel(tableModel);
        ((PropertyListModel) listModel).addAll(dsmodel.getDatasetStatsListElement().getEntities());
        setPanelHeader(dsmodel.getDatasetURI());
    }

    /**
     * Empties the entity text, table and list, then builds a new model for the active ontology and
     * the given annotation ontology IRI.
     */
    public void reset(IRI annotationOntologyIRI) {
        entityTF.setText("");
        // currentSelectedEntity is not cleared, but with the entity text empty, PropertyCBListener
        // adds nothing until a new selection arrives.
        tableModel.removeAll();
        ((PropertyListModel) listModel).clear();
        OWLOntology ont = owlModelManager.getActiveOntology();
        // The active ontology's physical URI is passed as the new model's first argument.
        URI uri = owlModelManager.getOntologyPhysicalURI(ont);

        BAnnotationModel model = new DatasetSpecificBAnnotationModel(uri.toString(), annotationOntologyIRI);
        // The property list follows the chosen meta-ontology, as on the generic card.
        try {
            // If the properties fail to load, the error is only printed and the reset still
            // refreshes the panel.
            propertyCBModel.setAnnotationOntologyURI(annotationOntologyIRI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refresh(model);
    }

    /**
     * Attaches already-loaded statistics to the current model and refreshes the panel without the
     * background loader or its dialog.
     */
    public void setDatasetStatsListElement(DatasetStatsListElement dataset) {
        DatasetSpecificBAnnotationModel model = (DatasetSpecificBAnnotationModel) tableModel.getBAnnotationModel();
        model.setDatasetStatsListElement(dataset);
        refresh(model);

    }

    private void initComponents() {
        // The sorter is built on the same table model that the table is given, so sorted view rows
        // map back to this model's rows.
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(tableModel);
        topPanel = new JPanel();
        entityTF = new JTextField();
        propertyList = new JList<String>();
        bottomPanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        mappingsTable = new BAnnotationTable();
        removeButton = new BAnnotationButton();
        propertyCB = new BAnnotationPropertyCB();
        propertyCB.setModel(propertyCBModel);
        this.removeButton.setText("Remove");
        this.removeButton.setEnabled(false);

        // Panel header
        panelHeader = new JLabel(headerOpenTags + headerText + headerCloseTags);

        mappingsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Column 0 cannot be sorted by clicking its header.
        sorter.setSortable(0, false);

        mappingsTable.setRowSorter(sorter);
        propertyList.setModel(listModel);
        propertyList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        propertyList.setVisibleRowCount(5);
        entityTFLabel = new JLabel("Selected entity from ontology:");
        propertyListLabel = new JLabel("Entities found in dataset");
        propertyCBLabel = new JLabel("Choose a property:");
        JScrollPane listPane = new JScrollPane();

        listPane.setPreferredSize(new Dimension(100, 100));
        listPane.setViewportView(propertyList);

        // The outer grid stacks the header in row 0, the top panel in row 1 and the bottom panel
        // in row 2.
        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;

        topPanel.setLayout(new GridBagLayout());

        // Top panel grid: list label in row 0, list in row 1, the two labels in row 2, and the
        // text field and combo box in row 3, in columns 0 and 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 3, 0);
        topPanel.add(entityTFLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 3, 0);
        topPanel.add(propertyListLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        topPanel.add(propertyCBLabel, gridBagConstraints);

        entityTF.setText("");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // GridBagLayout gives a column the largest weightx of its cells, so column 0 gets 1.0 from
        // the list and column 1 gets 0.3; extra width is split 1.0 : 0.3.
        gridBagConstraints.weightx = 0.05;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        topPanel.add(entityTF, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 10, 0);
        topPanel.add(listPane, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        topPanel.add(propertyCB, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The top and bottom panels both have weighty 0.5, so extra height is split evenly between
        // them and none goes to the header.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 0, 20, 0);
        this.add(topPanel, gridBagConstraints);

        bottomPanel.setLayout(new GridBagLayout());

        this.mappingsTable.setModel(tableModel);
        // Column 0 is held between 70 and 80 pixels wide.
        this.mappingsTable.getColumnModel().getColumn(0).setPreferredWidth(70);
        this.mappingsTable.getColumnModel().getColumn(0).setMaxWidth(80);
        this.mappingsTable.getColumnModel().getColumn(0).setMinWidth(70);

        jScrollPane1.setViewportView(mappingsTable);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 10);
        bottomPanel.add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        bottomPanel.add(removeButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        this.add(bottomPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        this.add(panelHeader, gridBagConstraints);
    }
}
