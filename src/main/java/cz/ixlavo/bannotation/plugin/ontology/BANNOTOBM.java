package cz.ixlavo.bannotation.plugin.ontology;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;

/**
 * Ontology of Behavioural Properties Annotation Model
 */
public class BANNOTOBM {
	
	
	/**
	 * Ends in '#', so createProperty appends the local name after it: "Type" becomes
	 * bannot-obm#Type.
	 */
	protected static final String uri ="http://swoe.ixlavo.cz/bannot-obm#";

	/** returns the URI for this schema
	 * @return the URI for this schema
	 */
	public static String getURI() {
		return uri;
	}

	/**
	 * Used only to create the Property objects below; statements built with them in other models
	 * use the same URIs.
	 */
	private static Model m = ModelFactory.createDefaultModel();
	
	/**
	 * Type of behavioural properties annotation (is it generic or dataset specific)
	 */
	public static final Property ANNOTATION_TYPE = m.createProperty( uri, "Type" );

	/**
	 * IRI of dataset if dataset-specific behavioural properties annotation is used
	 */
	public static final Property DATASETSPEC_ANNOTATION_DATASET_URI = m.createProperty( uri, "DatasetURI" );
	
	/**
	 * URI of vocabulary (Vocabulary is real world model concept)
	 */
	public static final Property VOCABULARY_URI = m.createProperty( uri, "VocabularyURI" );	

	/**
	 * IRI of annotation ontology
	 */
	public static final Property ANN_ONTOLOGY_IRI = m.createProperty(uri,"Annotation-Ontology-URI");
}
