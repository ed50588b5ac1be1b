/*
 * Holds a mutable, ordered list of dataset statistics elements; getDatasetsStatsList returns the
 * list itself, so changes made through it show here.
 */
package cz.ixlavo.bannotation.plugin.ui;

import java.util.ArrayList;

public class DatasetsStatsList {
    private ArrayList<DatasetStatsListElement> list = new ArrayList<DatasetStatsListElement>();

    public boolean addDataset(DatasetStatsListElement dataset) {
	return list.add(dataset);
    }

    public void clearDatasets() {
	list.clear();
    }

    public ArrayList<DatasetStatsListElement> getDatasetsStatsList() {
	return list;
    }

    public DatasetStatsListElement getDatasetStatsListElementAt(int pos) {
	return list.get(pos);
    }

    public int getDatasetsStatsListSize() {
	return list.size();
    }

    /**
     * Clears, then copies; passing this same object leaves it empty, because its list is cleared
     * before it is read.
     */
    public void setDatasetsStatsList(DatasetsStatsList datasetsStatsList) {
	list.clear();
	list.addAll(datasetsStatsList.getDatasetsStatsList());
    }
}
