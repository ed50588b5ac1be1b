/*
 * Plain holder for one dataset's statistics, each kept as an unparsed string, together with a list
 * of entity strings, a summary flag and a selection flag that a list can toggle.
 */
package cz.ixlavo.bannotation.plugin.ui;

import java.util.Vector;

/**
 * Class that represents an item selected from a List and holds stats about a dataset
 *
 */
public class DatasetStatsListElement {

	/**
	 * Every statistic is stored as text exactly as given; no parsing or range check happens here.
	 */
	private String datasetURI;
	private String totalTriples;
	private String triplesVocabulary;
	private String entitiesNo;
	private String percentTriples;
	private Vector<String> entities;
	private boolean hasSummary;
	/**
	 * Neither constructor sets this flag; it starts false and changes only through setSelected.
	 */
	private boolean isSelected = false;
	
	/**
	 * Empty strings, an empty vector and no summary, so the getters never return null for an
	 * element built this way.
	 */
	public DatasetStatsListElement(){
		datasetURI = "";
		totalTriples = "";
		triplesVocabulary = "";
		entitiesNo = "";
		percentTriples = "";
		entities = new Vector<String>();
		hasSummary = false;
		
	}
	
	/**
	 * The vector reference is stored as passed, not copied, so later changes by the caller show up
	 * in this element.
	 */
	public DatasetStatsListElement(String indatasetURI, String intotalTriples, String intriplesVocabulary,
			String inentitiesNo, String inpercentTriples, 
			Vector<String> inEntities, boolean inHasSummary){
		
		this.datasetURI = indatasetURI;
		this.totalTriples = intotalTriples;
		this.triplesVocabulary = intriplesVocabulary;
		this.entitiesNo = inentitiesNo;
		this.percentTriples = inpercentTriples;
		this.entities = inEntities;
		this.hasSummary = inHasSummary;
	}

	public String getDatasetURI() {
		return datasetURI;
	} 
	
	public void setDatasetURI(String datasetURI) {
		this.datasetURI = datasetURI;
	}
	
	public String getTotalTriples() {
		return totalTriples;
	}
	
	public void setTotalTriples(String totalTriples) {
		this.totalTriples = totalTriples;
	}
	
	public String getTriplesVocabulary() {
		return triplesVocabulary;
	}
	
	public void setTriplesVocabulary(String triplesVocabulary) {
		this.triplesVocabulary = triplesVocabulary;
	}
	
	public String getEntitiesNo() {
		return entitiesNo;
	}
	
	/**
	 * Returns the held vector itself; callers who modify it also modify this element. There is no
	 * setter for the entity list.
	 */
	public Vector<String> getEntities(){
		return entities;
	}
	
	public void setEntitiesNo(String inEntitiesNo) {
		this.entitiesNo = inEntitiesNo;
	}
	
	public String getPercentTriples() {
		return percentTriples;
	}
	
	public void setPercentTriples(String inPercentTriples){
		percentTriples = inPercentTriples;
	}
	
	public boolean hasSummary(){
		return hasSummary;
	}
	
	public boolean isSelected(){
		return this.isSelected;
	}
	
	public void setSelected(boolean selected){
		this.isSelected = selected;
	}
}
