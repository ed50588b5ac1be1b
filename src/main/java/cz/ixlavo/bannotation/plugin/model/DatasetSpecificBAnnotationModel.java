/*
 * Holds a dataset-specific behavioural annotation. It keeps the vocabulary URI and annotation
 * ontology IRI in the parent, plus a dataset stats element that carries the dataset URI. Type
 * queries report DATASET_SPECIFIC, and writing to RDF hands the whole model to the Jena
 * serialiser.
 */
package cz.ixlavo.bannotation.plugin.model;

import cz.ixlavo.bannotation.plugin.serialisation.JenaSerialisationBAModel;
import cz.ixlavo.bannotation.plugin.ui.DatasetStatsListElement;

import java.io.File;

import org.semanticweb.owlapi.model.IRI;

/**
 * 
 * Represents a model of Dataset-specific behavioural annotation.
 * For attributes accessors and mutators see the parent
 *
 */
public class DatasetSpecificBAnnotationModel extends BAnnotationModel {

	
	/**
	 * Created eagerly so setDatasetURI and getDatasetURI work before any element is supplied; both
	 * read and write through this object.
	 */
	private DatasetStatsListElement datasetStatsLE = new DatasetStatsListElement();

	/**
	 * Constructor.
	 */
	public DatasetSpecificBAnnotationModel( String vocabularyURIString, IRI annotationOntologyIRI)
	{
		super(vocabularyURIString, annotationOntologyIRI);
	}
	
	@Override
	public BAnnType getBAnnotationType() {
		return BAnnType.DATASET_SPECIFIC;
	}

	@Override
	public String getBAnnotationTypeString() {
		// Same text as the parent's bAnnTypeDatasetSpecific constant.
		return "Dataset-specific";
	}
	
	public void setDatasetURI(String datasetURI) {
		this.datasetStatsLE.setDatasetURI(datasetURI);
	}
	
	public String getDatasetURI() {
		return this.datasetStatsLE.getDatasetURI();
	}
	
	/**
	 * Replacing the element also replaces the dataset URI, since the URI is stored inside it.
	 */
	public void setDatasetStatsListElement(DatasetStatsListElement inDatasetStatsLE) {
		this.datasetStatsLE = inDatasetStatsLE;
	}
	
	public DatasetStatsListElement getDatasetStatsListElement() {
		return datasetStatsLE;
	}


	@Override
	public void writeBAnnModelToRDF(File file) throws Exception {
		JenaSerialisationBAModel.writeDatasetSpecBAnnotationModel(file, this);
	}

}
