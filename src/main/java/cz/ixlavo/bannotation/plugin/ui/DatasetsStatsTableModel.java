/*
 * Table model that shows one row per element of a DatasetsStatsList, with one column per constant
 * of Column. Each constant's ordinal is its column index, and the getters and setters look up
 * columns that way. setDatasetsStatsList swaps in a new list and refreshes the whole table.
 * removeAll empties the current list in place.
 */
package cz.ixlavo.bannotation.plugin.ui;

import javax.swing.table.AbstractTableModel;

public class DatasetsStatsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -2422580407050706312L;
		
	/**
	 * Handles the datasets list, elements with retrieved datasets statistics.
	 */
	private DatasetsStatsList datasets;
	
	/**
	 * Declaration order is the column order. Every method maps an index to a column through
	 * values() or ordinal(), so reordering or inserting constants moves columns and changes the
	 * test in isCellEditable.
	 */
	public enum Column {
		DATASET_URI,
		TOTAL_TRIPLES,
		TRIPLES_VOCABULARY,
		ENTITIES_NO,
		PERCENT_TRIPLES,
		SUMMARISATION
	}

	public DatasetsStatsTableModel(DatasetsStatsList inDatasets) {
		this.datasets = inDatasets;
	}
	
	public DatasetsStatsTableModel(){
		this.datasets = new DatasetsStatsList();
	}
	
	@Override
	public int getColumnCount() {
		return Column.values().length;
	}

	@Override
	public int getRowCount() {
		return this.datasets.getDatasetsStatsListSize();
	}
	
	public DatasetStatsListElement getDatasetAt(int index){
		return this.datasets.getDatasetStatsListElementAt(index);
	}
	
	public void setDatasetsStatsList(DatasetsStatsList inDatasets){
		this.datasets = inDatasets;
		fireTableDataChanged();
	}
	
	public void removeAll(){
		// The count is read before clearDatasets so the deletion event covers the old rows. For
		// example, 3 rows gives fireTableRowsDeleted(0, 2), and an empty list sends no event.
		int rowCount = getRowCount();
		this.datasets.clearDatasets();
		if (rowCount > 0) {
			fireTableRowsDeleted(0,rowCount-1);
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		DatasetStatsListElement dataset = this.datasets.getDatasetStatsListElementAt(row);
		
		switch (Column.values()[column]) {
        case DATASET_URI:
            return dataset.getDatasetURI();
        case TOTAL_TRIPLES:
            return dataset.getTotalTriples();
        case TRIPLES_VOCABULARY:
            return dataset.getTriplesVocabulary();
        case ENTITIES_NO:
            return dataset.getEntitiesNo();
        case PERCENT_TRIPLES:
            return dataset.getPercentTriples();
        case SUMMARISATION:
        	return "Summary";
        default: throw new UnsupportedOperationException("Programmer error: missed a case");
		}
	}

	@Override
	public void setValueAt(Object val, int row, int column) {
		// Only the summary column takes edits. The value becomes a boolean through
		// Boolean.valueOf(val.toString()), so only "true" (in any case) marks the element
		// selected.
		if(column == Column.SUMMARISATION.ordinal()){
			DatasetStatsListElement dataset = this.datasets.getDatasetStatsListElementAt(row);
			dataset.setSelected(Boolean.valueOf(val.toString()));
			fireTableCellUpdated(row, column);
		}
	}
	
	@Override
	public boolean isCellEditable(int row, int col){
		// Every column before SUMMARISATION is read-only. From SUMMARISATION on, a cell is
		// editable only when its row's dataset reports a summary.
		if (col < Column.SUMMARISATION.ordinal())
	        return false;
		DatasetStatsListElement dataset = this.datasets.getDatasetStatsListElementAt(row);
		return dataset.hasSummary();
	}

	@Override
	public String getColumnName(int column) {
		switch (Column.values()[column]) {
        case DATASET_URI:
            return "Dataset URI";
        case TOTAL_TRIPLES:
            return "Total no. of triples";
        case TRIPLES_VOCABULARY:
            return "No. of triples using vocabulary";
        case ENTITIES_NO:
            return "Entities used";
        case PERCENT_TRIPLES:
            return "% of all triples";
        case SUMMARISATION:
          	return "Call summarisation";
        default: throw new UnsupportedOperationException("Programmer error: missed a case");
		}
	}
}
