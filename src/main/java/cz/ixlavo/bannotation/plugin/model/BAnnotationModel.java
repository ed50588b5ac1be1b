package cz.ixlavo.bannotation.plugin.model;

import cz.ixlavo.bannotation.plugin.ui.EntityMappings;

import java.io.File;
import java.net.URI;

import org.semanticweb.owlapi.model.IRI;

/**
 * Represents abstract model of a Behavioural Annotation.
 */
public abstract class BAnnotationModel {

	/**
	 * Starts as an empty EntityMappings, so getEntityMappings returns null only after
	 * setEntityMappings(null).
	 */
	private EntityMappings mappings = new EntityMappings();
	
	
	private URI vocabularyURI;
	
	
	private IRI annotationOntologyIRI;
	
	public enum BAnnType{
		GENERIC,
		DATASET_SPECIFIC
	}
	
	/**
	 * Same text as GenericBAnnotationModel.getBAnnotationTypeString returns; the field is not
	 * final, so reassigning it breaks that match.
	 */
	public static String bAnnTypeGeneric = "Generic";
	
	/**
	 * Same text as DatasetSpecificBAnnotationModel.getBAnnotationTypeString returns.
	 */
	public static String bAnnTypeDatasetSpecific = "Dataset-specific";
	
	/**
	 * Constructor.
	 * 
	 * @param vocabularyURIString URI of vocabulary used to annotate
	 * @param annotationOntIRI IRI for annotation ontology
	 */
	public BAnnotationModel (String vocabularyURIString, IRI annotationOntIRI) {
		// URI.create throws IllegalArgumentException if the string is not a valid URI; the IRI is
		// stored as given, null included.
		this.vocabularyURI = URI.create(vocabularyURIString);	
		this.annotationOntologyIRI = annotationOntIRI;
	}
	
	/**
	 * annotationOntologyIRI stays null until setAnnotationOntologyIRI is called.
	 */
	public BAnnotationModel() {
		vocabularyURI = URI.create("");
	}
	
	/**
	 * Returns URI of vocabulary used to annotate
	 * @return URI of vocabulary used to annotate
	 */
	public URI getVocabularyURI() {
		return vocabularyURI;
	}
	
	/**
	 * Returns IRI for annotation ontology
	 * @return IRI for annotation ontology
	 */
	public IRI getAnnotationOntologyIRI() {
		return annotationOntologyIRI;
	}

	/**
	 * Sets IRI for annotation ontology
	 * @param annotationOntURI IRI for annotation ontology
	 */
	public void setAnnotationOntologyIRI(IRI annotationOntURI)
	{
		annotationOntologyIRI = annotationOntURI;
	}
	
	/**
	 * Sets URI of vocabulary used to annotate
	 * @param vocabURI URI of vocabulary used to annotate
	 */
	public void setVocabularyURI(URI vocabURI) {
		this.vocabularyURI = vocabURI;
	}

	/**
	 * Returns BAnnotType of this well-behavedness annotation
	 * @return BAnnotType of this well-behavedness annotation
	 */
	public abstract BAnnType getBAnnotationType();
	
	/**
	 * Returns BAnnotType string representation of this well-behavedness annotation
	 * @return BAnnotType string representation of this well-behavedness annotation
	 */
	public abstract String getBAnnotationTypeString();	
	

	/**
	 * Each subclass passes itself to its own JenaSerialisationBAModel method; any exception
	 * reaches the caller.
	 */
	public abstract void writeBAnnModelToRDF(File selectedFile) throws Exception;
	
	public EntityMappings getEntityMappings() 
	{
		return mappings;
	}
	
	public void setEntityMappings(EntityMappings inMappings) {
		mappings = inMappings;
	}


}
