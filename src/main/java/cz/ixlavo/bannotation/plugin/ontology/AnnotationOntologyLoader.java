package cz.ixlavo.bannotation.plugin.ontology;

import cz.ixlavo.bannotation.plugin.dataset.PropertiesReader;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;

/**
 * Helper class used to load ontology used for annotation.
 */
public class AnnotationOntologyLoader {
	
	/**
	 *  the OWLOntologyManager
	 */
	private static OWLOntologyManager ontologyManager;
	
	/**
	 * Ontology used for annotation. 
	 */
	private static OWLOntology annotationOntology;
	
	/**
	 * Meta-ontology used for annotation.
	 */
	private static OWLOntology annotationMetaOntology;
	
	/**
	 * Annotation ontology IRI
	 */
	private static String ontIRI;
	
	//document location of puro
	public static final String puroAnnotationontologyURI = "http://patomat.ixlavo.cz/puro_v1.1.owl";
	
	//document location of ontoclean
	public static final String ontocleanAnnotationontologyURI = "http://patomat.ixlavo.cz/ontoclean_v1.0.owl";
	
	//meta ontology namespace and IRI
	public static final String metaOntNS = "owl-meta";
	/**
	 * getMetaOntologyIRI always returns this value, whatever document loadAnnotationMetaOntology
	 * actually loaded.
	 */
	public static final String metaOntIRI = "http://patomat.ixlavo.cz/owl_meta#";
	
	/**
	 * Use initialization on demand holder (lazy initialization)
	 * 
	 */
	private static class SingletonHolder
	{
		/**
		 * The holder class is initialised only on the first getInstance call, and class
		 * initialisation makes that creation happen once across threads. All state is in static
		 * fields anyway.
		 */
		public static final AnnotationOntologyLoader INSTANCE = new AnnotationOntologyLoader();
	}
	
	
	/**
	 * Get singleton
	 * 
	 * @return singleton
	 */
	public static AnnotationOntologyLoader getInstance() 
	{
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Loads annotation ontology which is determined by its IRI.
	 * 
	 * @param ontologyIRI IRI of annotation ontology
	 */
	public void loadAnnotationOntology( IRI ontologyIRI) throws Exception
	{
		
		// Two separate tests, no else. For an IRI matching neither, the ontology from an earlier
		// call is kept while ontIRI is still overwritten.
		if( ontologyIRI.compareTo(AnnotationModel.puroIRI) == 0){ //PURO				
			annotationOntology = load(puroAnnotationontologyURI);	
		}
				
		if( ontologyIRI.compareTo(AnnotationModel.ontocleanIRI) == 0){ //Ontoclean
			annotationOntology = load(ontocleanAnnotationontologyURI);	
		}
		
		ontIRI = ontologyIRI.toString();
	}

	/**
	 * Loads annotation meta-ontology from the URL given in the properties.
	 * 
	 * @throws Exception
	 */
	public void loadAnnotationMetaOntology()  throws Exception {
		// Loaded at most once per JVM; later calls reuse it even if the properties URL changes. A
		// failed load leaves it null, so the next call tries again.
		if(annotationMetaOntology == null ) { //load only if not loaded
			String metaAnnotationOntologyURL = PropertiesReader.getInstance().getMetaOntologyAnnotationURL();
			annotationMetaOntology = load(metaAnnotationOntologyURL);
		}		
	}
	
	/**
	 * Get annotation ontology IRI
	 * 
	 * @return annotation ontology IRI
	 */
	public String getOntologyIRI() {
		return ontIRI;
	}
	
	/**
	 * Get annotation meta-ontology IRI
	 * 
	 * @return annotation meta-ontology IRI
	 */
	public String getMetaOntologyIRI() {
		return metaOntIRI;
	}
	
	/**
	 * Get annotation ontology
	 * 
	 * @return annotation ontology
	 */
	public OWLOntology getAnnotationOntology()
	{
		return annotationOntology;
	}
	
	/**
	 * Get annotation meta-ontology
	 * 
	 * @return annotation meta-ontology
	 */
	public OWLOntology getAnnotationMetaOntology()
	{
		return annotationMetaOntology;
	}
	
	/**
	 * Loads annotation ontology; falls back to the bundled resource if the document cannot be loaded
	 * 
	 * @param annotationOntologyString
	 * @return loaded ontology
	 * @throws Exception
	 */
	private OWLOntology load(String annotationOntologyString) throws Exception
	{
		OWLOntology ontology = null;
		
		IRI ontIRI = IRI.create(annotationOntologyString);
	    // Each load replaces the shared manager, so afterwards it holds only the ontology from the
	    // last load.
	    ontologyManager = OWLManager.createOWLOntologyManager();
		// Imports that cannot be resolved do not stop the ontology from loading.
		ontologyManager.setSilentMissingImportsHandling(true);
		try {
			ontology = ontologyManager.loadOntologyFromOntologyDocument(ontIRI);
		} catch (Exception e) {
			// On any failure the same bundled file is loaded, whichever document was asked for,
			// the meta-ontology included. If that load fails too, its exception propagates.
			ontology = ontologyManager.loadOntologyFromOntologyDocument(getClass().getClassLoader().getResourceAsStream(PropertiesReader.propDirectory + "puro_v0.owl"));
		}

		return ontology;
	}
}
