package cz.ixlavo.bannotation.plugin.model;

import cz.ixlavo.bannotation.plugin.serialisation.JenaSerialisationBAModel;

import java.io.File;

import org.semanticweb.owlapi.model.IRI;

/**
 * Represents a model of the Generic behavioural annotation.
 * 
 */
public class GenericBAnnotationModel extends BAnnotationModel {

	/**
	 * @param vocabularyURIString URI of vocabulary used to annotate
	 * @param annotationOntologyIRI IRI for annotation ontology
	 */
	public GenericBAnnotationModel(String vocabularyURIString, IRI annotationOntologyIRI)
	{
		super(vocabularyURIString, annotationOntologyIRI);
	}
	
	/**
	 * Constructor without parameters
	 */
	public GenericBAnnotationModel() {
	}
	

	@Override
	public BAnnType getBAnnotationType() {
		return BAnnType.GENERIC;
	}

	@Override
	public String getBAnnotationTypeString() {
		// Must stay equal to BAnnotationModel.bAnnTypeGeneric.
		return "Generic";
	}


	@Override
	public void writeBAnnModelToRDF(File selectedFile) throws Exception {
		// Exceptions from the serialiser are not caught here.
		JenaSerialisationBAModel.writeGenBAnnotationModel(selectedFile, this);
	}


}
