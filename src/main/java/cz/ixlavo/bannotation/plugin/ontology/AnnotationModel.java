package cz.ixlavo.bannotation.plugin.ontology;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLOntology;

/**
 * Represents ontology used for annotation. 
 */
public abstract class AnnotationModel {
	
	/**
	 * Holds the class fragment that subclasses match against individual types and object property
	 * ranges when loading meta-properties.
	 */
	static class OBM
	{
		public static final String PURO_LABEL_CLASS = "Label";
	}
	

	//fixed IRIs of used annotation ontologies
	public static final IRI puroIRI = IRI.create("http://patomat.ixlavo.cz/puro");
	/**
	 * These identify an annotation ontology and are compared in AnnotationModelFactory and
	 * AnnotationOntologyLoader; they are not the document locations that get loaded.
	 */
	public static final IRI ontocleanIRI = IRI.create("http://patomat.ixlavo.cz/ontoclean-b-annot");
		
	
	private HashMap<String, IRI> classMetaProperties;
	private HashMap<String, IRI> individualMetaProperties;
	private HashMap<String, IRI> propertyMetaProperties;
	
	/**
	 * Maps a group label to one of the per-kind maps by reference, so entries added later through
	 * putClassMetaProperty and the like also show here. Subclasses use the labels "C", "I" and
	 * "Pr".
	 */
	private HashMap<String, HashMap<String, IRI>> allMetaProperties = new HashMap<String, HashMap<String, IRI>>();
	
	/**
	 * Property used as subject property in RDF triples describing class label
	 */
	private IRI hasLabelPropertyIRI;
	
	
	/**
	 * Returns a HashMap of HashMaps of all annotation meta-properties of this ontology with their labels and IRIs
	 * @return HashMap of HashMaps of all annotation meta-properties
	 */
	public HashMap<String, HashMap<String, IRI>>getAllMetaProperties(){
		// Returns the live map, not a copy; changes by the caller affect this model.
		return allMetaProperties;
	}
	
	/**
	 * Puts set of annotation meta-properties identified by their label
	 * @param label
	 * @param properties
	 */
	public void putProperties(String label, HashMap<String, IRI> properties){
		// A second call with the same label replaces the earlier group.
		allMetaProperties.put(label, properties);
	}
	
	/**
	 * Adds class annotation meta-property identified by its label
	 * @param label
	 * @param iri
	 */
	public void putClassMetaProperty(String label, IRI iri){
		// A label already present has its IRI replaced.
		classMetaProperties.put(label, iri);
	}
	
	
	/**
	 * Adds individual annotation meta-property identified by its label
	 * @param label
	 * @param iri
	 */
	public void putIndividualMetaProperty(String label, IRI iri){
		individualMetaProperties.put(label, iri);
	}
	
	
	/**
	 * Adds property annotation meta-property identified by its label
	 * @param label
	 * @param iri
	 */
	public void putPropertyMetaProperty(String label, IRI iri){
		propertyMetaProperties.put(label, iri);
	}
	
	
	/**
	 * Returns HashMap of class meta-properties
	 * @return HashMap of class meta-properties
	 */
	public HashMap<String, IRI> getClassMetaProperties(){
		return classMetaProperties;
	}
	
	/**
	 * Returns HashMap of individual meta-properties
	 * @return HashMap of individual meta-properties
	 */
	public HashMap<String, IRI> getIndividualMetaProperties(){
		return individualMetaProperties;
	}
	
	/**
	 * Returns HashMap of property meta-properties
	 * @return HashMap of property meta-properties
	 */
	public HashMap<String, IRI> getPropertyMetaProperties(){
		return propertyMetaProperties;
	}
	
	/**
	 * Returns true if there are no class meta-properties
	 * @return True if there are no class meta-properties
	 */
	public boolean isClassMetaPropertiesEmpty(){
		return classMetaProperties.isEmpty();
	}
	
	/**
	 * Returns true if there are no individual meta-properties
	 * @return True if there are no individual meta-properties
	 */
	public boolean isIndividualMetaPropertiesEmpty(){
		return individualMetaProperties.isEmpty();
	}
	
	/**
	 * Returns true if there are no property meta-properties
	 * @return True if there are no property meta-properties
	 */
	public boolean isPropertyMetaPropertiesEmpty(){
		return propertyMetaProperties.isEmpty();
	}
	
	/**
	 * Returns property used as subject property in RDF triples describing class label
	 * @return Property used as subject property in RDF triples describing class label
	 */
	public IRI getHasLabelProperty() {
		// Null until a subclass finds an object property whose range is the label class.
		return hasLabelPropertyIRI;
	}
	
	/**
	 * Sets property used as subject property in RDF triples describing class label
	 * @param hasLabel Property used as subject property in RDF triples describing class label
	 */
	public void setHasLabelProperty(IRI hasLabel) {
		hasLabelPropertyIRI = hasLabel;
	}
	
	
	/**
	 * The three per-kind maps exist from construction on, so the put and isEmpty methods never
	 * meet null. allMetaProperties stays empty until a subclass calls putProperties.
	 */
	public AnnotationModel() {
		classMetaProperties = new HashMap<String, IRI>();
		individualMetaProperties = new HashMap<String, IRI>();
		propertyMetaProperties = new HashMap<String, IRI>();
	}
	
	/**
	 * Loads all annotation meta-properties from the given ontology
	 * 
	 * @param ontology annotation ontology
	 */
	public abstract void loadAllAnnotationMetaProperties(OWLOntology ontology);
	
	/**
	 * Gets ontology namespace label
	 * 
	 * @return Label used as namespace for classes
	 */
	public abstract String getOntologyNSLabel();
	
	/**
	 * Requires the hasLabel property to be set; otherwise the first append throws
	 * NullPointerException. Entries print as "label IRI", one per line, in HashMap order, which is
	 * unspecified, with a blank line between sections.
	 */
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("\"hasLabel\" property IRI: "+hasLabelPropertyIRI.toString() + "\n");
		strBuffer.append("Class meta-properties:\n");
		
		Iterator<Map.Entry<String, IRI>> iter = classMetaProperties.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, IRI> entry = iter.next();
			strBuffer.append(entry.getKey() + " " + entry.getValue() + "\n");
		}
		
		strBuffer.append("\n");
		
		strBuffer.append("Individual meta-properties:\n");
		
		iter = individualMetaProperties.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, IRI> entry = iter.next();
			strBuffer.append(entry.getKey() + " " + entry.getValue() + "\n");
		}
		
		strBuffer.append("\n");
		
		strBuffer.append("Property meta-properties:\n");
		
		iter = propertyMetaProperties.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, IRI> entry = iter.next();
			strBuffer.append(entry.getKey() + " " + entry.getValue() + "\n");
		}
		
		return strBuffer.toString();
	}
	
}
