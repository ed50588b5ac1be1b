/*
 * Presents a BAnnotationModel's EntityMappings list as a Swing table, one row per mapping, with
 * columns for a short entity type code, the entity's text and the property. Adding, removing and
 * clearing change the EntityMappings object and then fire the matching table event, so listeners
 * and the JTable stay in step with the list. setBAnnModel swaps the backing list wholesale and
 * fires a full data change. A single listener slot lets one caller register and later remove its
 * listener without keeping its own reference.
 */
package cz.ixlavo.bannotation.plugin.ui;

import cz.ixlavo.bannotation.plugin.model.BAnnotationModel;
import cz.ixlavo.bannotation.plugin.model.GenericBAnnotationModel;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLObject;
import org.semanticweb.owlapi.model.OWLObjectProperty;

public class EntityMappingTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -4838592239852464234L;
    private BAnnotationModel bAnnModel;
    private EntityMappings mappings;

    /**
     *
     * Columns are part of an enum, this savings having to mess with indexes
     * and risk having to change everything in the event there are changes.
     */
    public static enum Column {
        /**
         * Keep this order in step with columnNames: getColumnName indexes the array by position
         * while getValueAt picks the case by ordinal, so reordering only one mislabels a column.
         */
        ENTITY_TYPE, ENTITY_NAME, PROPERTY_NAME
    };
    private String[] columnNames = new String[]{"Entity Type", "Entity Name",
        "Entity Property"};

    private enum EntityTypeEnum {
        CLASS, OBJECT_PROPERTY, DATA_PROPERTY, INDIVIDUAL
    };
    /**
     * Indexed by EntityTypeEnum ordinal, so CLASS gives "C" and INDIVIDUAL gives "I"; both orders
     * must stay aligned.
     */
    private String[] EntityTypeString = new String[]{"C", "OP", "DP", "I"};
    private TableModelListener modelListener;

    public EntityMappingTableModel(BAnnotationModel model) {
        bAnnModel = model;
        this.mappings = bAnnModel.getEntityMappings();
    }

    public EntityMappingTableModel() {
        bAnnModel = new GenericBAnnotationModel();
        this.mappings = bAnnModel.getEntityMappings();
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col].toString();
    }

    @Override
    public int getColumnCount() {
        // The count comes from the enum, three here, so columnNames needs at least that many
        // entries.
        return EntityMappingTableModel.Column.values().length;
    }

    @Override
    public int getRowCount() {
        return mappings.getEntityMappingsSize();
    }

    @Override
    public Object getValueAt(int row, int column) {
        EntityMapping mapping = mappings.getEntityMappingAt(row);
        // The column index selects an enum constant by ordinal; column 1 becomes ENTITY_NAME.
        switch (EntityMappingTableModel.Column.values()[column]) {
            case ENTITY_TYPE:
                return getEntityTypeStringFromEntityMapping(mapping);
            case ENTITY_NAME:
                return mapping.getEntity().toString();
            case PROPERTY_NAME:
                return mapping.getProperty();

            default:
                throw new UnsupportedOperationException(
                        "Programmer error: missed a case");
        }
    }

    /**
     * @see EntityMappings#addEntityMapping(EntityMapping)
     */
    public void addEntityMapping(OWLObject entity, AnnotationProperty property) {
        // Reports the last row as inserted. Going from 3 to 4 rows fires row 3. A refused
        // duplicate inserts no row, so it fires nothing.
        if (mappings.addEntityMapping(new EntityMapping(entity, property)))
            fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
    }

    /**
     * @see EntityMappings#removeEntityMapping(int)
     */
    public void removeEntityMapping(int index) {
        // The list shrinks before the event fires, so listeners see the new row count; an index
        // out of range fails in the list and no event is sent.
        mappings.removeEntityMapping(index);
        fireTableRowsDeleted(index, index);
    }

    /**
     * @see EntityMappings#clearDatasets()
     */
    public void removeAll() {
        // The count is read before clearing: with 5 rows, rows 0 to 4 are reported deleted, and an
        // empty list fires nothing rather than the range 0 to -1.
        int rowCount = getRowCount();
        mappings.clearDatasets();
        if (rowCount > 0)
            fireTableRowsDeleted(0, rowCount - 1);
    }

    private String getEntityTypeStringFromEntityMapping(EntityMapping mapping) {
        OWLObject entity = mapping.getEntity();

        // Anything matching none of the four checks shows "Unidentified Object" instead of a code.
        if (entity instanceof OWLClass) {
            return EntityTypeString[EntityTypeEnum.CLASS.ordinal()];
        } else if (entity instanceof OWLObjectProperty) {
            return EntityTypeString[EntityTypeEnum.OBJECT_PROPERTY.ordinal()];
        } else if (entity instanceof OWLDataProperty) {
            return EntityTypeString[EntityTypeEnum.DATA_PROPERTY.ordinal()];
        } else if (entity instanceof OWLIndividual) {
            return EntityTypeString[EntityTypeEnum.INDIVIDUAL.ordinal()];
        } else {
            return "Unidentified Object";
        }
    }

    public EntityMappings getEntityMappings() {
        return mappings;
    }

    public void addEntityTableModelListener(TableModelListener listener) {
        // Only the first listener is kept; later calls do nothing until
        // removeEntityTableModelListener empties the slot, so enabling twice does not register
        // duplicates.
        if (modelListener == null) {
            modelListener = listener;
            super.addTableModelListener(modelListener);
        }
    }

    public void removeEntityTableModelListener() {
        if (modelListener != null) {
            super.removeTableModelListener(modelListener);
            modelListener = null;
        }
    }

    public void setBAnnModel(BAnnotationModel inModel) {
        bAnnModel = inModel;
        this.mappings = bAnnModel.getEntityMappings();
        // A full data change is fired because the new list may differ from the old in every row
        // and in size.
        fireTableDataChanged();
    }

    public BAnnotationModel getBAnnotationModel() {
        return bAnnModel;
    }

}
