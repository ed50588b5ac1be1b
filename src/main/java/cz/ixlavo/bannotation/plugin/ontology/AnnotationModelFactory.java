package cz.ixlavo.bannotation.plugin.ontology;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLOntology;

/**
 * 
 * Creates instances of ontology annotation model.
 *
 */
public class AnnotationModelFactory {

	/**
	 * Create annotation model 
	 * @param annotationOntologyIRI annotation ontology IRI
	 * @param ontology annotation ontology
	 * @return annotation model, or null if the IRI is not a known annotation ontology
	 */
	public static AnnotationModel create(IRI annotationOntologyIRI, OWLOntology ontology) {
		// Only an exact match with puroIRI or ontocleanIRI selects a model; a null IRI throws
		// NullPointerException.
		if( annotationOntologyIRI.compareTo(AnnotationModel.puroIRI) == 0){
			return new PUROAnnotationModel(ontology);	
		}
		
		if( annotationOntologyIRI.compareTo(AnnotationModel.ontocleanIRI) == 0){
			return new OntocleanAnnotationModel(ontology);	
		}
		// Any other IRI, the document locations in AnnotationOntologyLoader included, yields null,
		// so callers must check the result.
		return null;
	}
}
