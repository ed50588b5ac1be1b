package cz.ixlavo.bannotation.plugin.serialisation;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.NodeIterator;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.vocabulary.RDF;

import cz.ixlavo.bannotation.plugin.dataset.PrefixProvider;
import cz.ixlavo.bannotation.plugin.model.BAnnotationModel;
import cz.ixlavo.bannotation.plugin.model.DatasetSpecificBAnnotationModel;
import cz.ixlavo.bannotation.plugin.model.GenericBAnnotationModel;
import cz.ixlavo.bannotation.plugin.ontology.AnnotationModel;
import cz.ixlavo.bannotation.plugin.ontology.AnnotationModelFactory;
import cz.ixlavo.bannotation.plugin.ontology.AnnotationOntologyLoader;
import cz.ixlavo.bannotation.plugin.ontology.BANNOTOBM;
import cz.ixlavo.bannotation.plugin.ontology.ForegroundModel;
import cz.ixlavo.bannotation.plugin.ui.AnnotationProperty;
import cz.ixlavo.bannotation.plugin.ui.EntityMapping;
import cz.ixlavo.bannotation.plugin.ui.EntityMappings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.semanticweb.owlapi.model.EntityType;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLObject;

/**
 * Serialisation and de-serialisation of instances of class BAnnotationModel.
 * Uses Apache Jena API to write/read BA-Model individual to/from a RDF file.
 *
 */
public class JenaSerialisationBAModel {

	/**
	 * Writes a BAnnotationModel representing a generic annotation extracted from
	 * the user interface to an RDF file. This method is used as the first step
	 * in serialisation of annotations using Apache Jena for their persistent
	 * storage to an RDF file.
	 * 
	 * @param file
	 *            target file
	 * @param bAModel
	 *            the generic annotation model to be written to an RDF file
	 * @throws Exception
	 *             on write errors
	 */
	public static void writeGenBAnnotationModel(File file, BAnnotationModel bAModel) throws Exception {
		Model model = composeBAnnotationModel(bAModel);
		writeModelToRDF(model, file);
	}

	/**
	 * Writes a BAnnotationModel representing dataset-specific annotation
	 * extracted from the user interface to an RDF file. This method is used as
	 * the first step in serialization of annotations using Apache Jena for
	 * their persistent storage to an RDF file.
	 * 
	 * @param file
	 *            target file
	 * @param bAModel
	 *            the dataset-specific annotation model to be written to an RDF
	 *            file
	 * @throws Exception
	 *             on write errors
	 */
	public static void writeDatasetSpecBAnnotationModel(File file, BAnnotationModel bAModel) throws Exception {
		Model model = composeBAnnotationModel(bAModel);
		// The cast in addDatasetSpecPropertiesToModel requires bAModel to be a
		// DatasetSpecificBAnnotationModel, otherwise a ClassCastException is thrown before
		// anything is written.
		model = addDatasetSpecPropertiesToModel(bAModel, model);
		writeModelToRDF(model, file);
	}

	/**
	 * Constructs a Jena model for the BAnnotationModel represented by this
	 * class instance.
	 * 
	 * @param bAModel
	 *            the annotation (generic or dataset-specific) extracted from
	 *            the user interface to be converted to Jena Model
	 * @return the composed Jena model
	 * @throws Exception
	 *             if the annotation ontologies cannot be loaded
	 */
	private static Model composeBAnnotationModel(BAnnotationModel bAModel) throws Exception {

		/* AnnotationOntologyLoader loads the annotation ontology from file */
		AnnotationOntologyLoader loader = AnnotationOntologyLoader.getInstance();
		// The loader is a shared singleton, so both ontologies must be loaded first;
		// getOntologyIRI and the getters used below read the state these calls leave behind.
		loader.loadAnnotationOntology(bAModel.getAnnotationOntologyIRI());
		loader.loadAnnotationMetaOntology();

		// Entities of the annotation ontology are abbreviated under this namespace, which is the
		// ontology IRI followed by '#'.
		String annotationOntNs = loader.getOntologyIRI() + "#";

		/* prepare the foreground model entities */
		ForegroundModel fModel = new ForegroundModel();

		AnnotationModel annModel = AnnotationModelFactory.create(bAModel.getAnnotationOntologyIRI(),
				loader.getAnnotationOntology());
		fModel.loadForegroundModelEntities(loader.getAnnotationMetaOntology());

		/* create the Jena model and set prefixes */
		Model model = ModelFactory.createDefaultModel();

		// Prefixes only shorten the written RDF/XML; the reader undoes them with expandPrefix.
		model.setNsPrefixes(PrefixProvider.getInstance().getBAnnotOBMPrefixes());
		model.setNsPrefix(annModel.getOntologyNSLabel(), annotationOntNs);
		model.setNsPrefix(AnnotationOntologyLoader.metaOntNS, loader.getMetaOntologyIRI());

		/*
		 * entity to annotation mapping will be stored as
		 * <entity> hasLabel <annotation property IRI>
		 * 
		 * where hasLabel comes from the annotation ontology namespace
		 */
		Property hasLabelProperty = model.createProperty(annModel.getHasLabelProperty().toString());

		/*
		 * the BA-Model instance will be saved
		 * without the URI identification, i.e.
		 * baModelInstanceName type bot:BAnnotationModel
		 */

		/* add the BA-Model annotation and vocabulary URI */
		model.createResource().addProperty(BANNOTOBM.ANN_ONTOLOGY_IRI, bAModel.getAnnotationOntologyIRI().toString());
		// Each header value hangs off its own blank node, and the reader takes the first object of
		// each property, so exactly one of each is expected per file.
		model.createResource().addProperty(BANNOTOBM.VOCABULARY_URI, bAModel.getVocabularyURI().toString());
		model.createResource().addProperty(BANNOTOBM.ANNOTATION_TYPE, bAModel.getBAnnotationTypeString());

		/* traverse entity mappings and save the entity mappings */
		EntityMappings mappings = bAModel.getEntityMappings();
		int size = mappings.getEntityMappingsSize();

		for (int i = 0; i < size; i++) {
			EntityMapping mapping = mappings.getEntityMappingAt(i);
			// Assumes every mapped entity is an OWLEntity; any other object raises a
			// ClassCastException here.
			OWLEntity entity = (OWLEntity) mapping.getEntity();
			Resource resource = model.createResource(entity.getIRI().toURI().toString());
			String entityAnnotationProperty = mapping.getProperty().getAnnotationPropertyIRI();

			// Only entities of these four kinds get an rdf:type, and the reader only restores
			// subjects that have one.
			if (entity.isType(EntityType.CLASS)) {
				resource.addProperty(RDF.type, model.createResource(fModel.getfClass().toString()));
			} else if (entity.isType(EntityType.OBJECT_PROPERTY)) {
				resource.addProperty(RDF.type, model.createResource(fModel.getfObjProp().toString()));
			} else if (entity.isType(EntityType.DATA_PROPERTY)) {
				resource.addProperty(RDF.type, model.createResource(fModel.getfDataProp().toString()));
			} else if (entity.isType(EntityType.NAMED_INDIVIDUAL)) {
				resource.addProperty(RDF.type, model.createResource(fModel.getfIndividual().toString()));
			}

			// The annotation property IRI is stored as a resource, not a literal, so the reader
			// gets back a URI or prefixed name.
			resource.addProperty(hasLabelProperty, model.createResource(entityAnnotationProperty));
		}
		return model;
	}

	/**
	 * Stores the dataset URI as a plain literal on a blank node, which the reader fetches with
	 * asLiteral().
	 */
	private static Model addDatasetSpecPropertiesToModel(BAnnotationModel bAModel, Model model) {
		model.createResource().addProperty(BANNOTOBM.DATASETSPEC_ANNOTATION_DATASET_URI,
				((DatasetSpecificBAnnotationModel) bAModel).getDatasetURI());
		return model;
	}

	/**
	 * Writes an instance of a generated Jena Model into an RDF file.
	 * 
	 * @param model
	 *            the Jena Model of the foreground model extension generated
	 *            from the annotations input by the user
	 * @param file
	 *            target file
	 * @throws Exception
	 *             on write errors
	 */
	private static void writeModelToRDF(Model model, File file) throws Exception {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Written as abbreviated RDF/XML, which the reader parses with Jena's default RDF/XML
			// syntax.
			model.write(fos, "RDF/XML-ABBREV");
		} catch (FileNotFoundException e) {
			throw new Exception("I/O error while writing to XML file");
		} finally {
			// Closing happens in finally so the stream is released even if writing fails; a failed
			// close is reported as a generic Exception.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					throw new Exception("I/O error while closing file stream");
				}
			}
		}
	}

	/**
	 * Loads a stored BA-Model from its serialised Jena data model representation
	 * (as an RDF file)
	 * and creates BAnnotationModel for the loaded model.
	 * 
	 * @param file
	 *            source file
	 * @param dataFactory
	 *            factory used to create the mapped OWL entities
	 * @return the loaded BAnnotationModel
	 * @throws Exception
	 *             on read errors or an unrecognised annotation type
	 */
	public static BAnnotationModel loadBAnnotationModelsFromRDF(File file, OWLDataFactory dataFactory) throws Exception {
		// The canonical path turns a relative file into an absolute one before handing it to
		// FileManager.
		String filePath = file.getCanonicalPath();
		Model model = ModelFactory.createDefaultModel();
		InputStream in = FileManager.get().open(filePath);
		if (in == null) {
			throw new IllegalArgumentException("File: " + filePath + " not found");
		}
		// read the RDF/XML model from the file
		try {
			model.read(in, null);
		} finally {
			in.close();
		}
		// Prints the model and then every statement to standard output; this has no effect on the
		// returned model.
		model.write(System.out);
		StmtIterator iter = model.listStatements();

		while (iter.hasNext()) {

			Statement stmt = iter.nextStatement(); // get next statement

			Resource subject = stmt.getSubject(); // get the subject

			Property predicate = stmt.getPredicate(); // get the predicate

			RDFNode object = stmt.getObject(); // get the object

			System.out.print(subject.toString());

			System.out.print(" " + predicate.toString() + " ");

			if (object instanceof Resource) {
				System.out.print(object.toString());
			} else if (object instanceof Literal) {
				System.out.print(" \"" + object.toString() + "\"");
			}

			System.out.println(" .");
		}

		// retrieve the annotation ontology URI
		NodeIterator iterator = model.listObjectsOfProperty(BANNOTOBM.ANN_ONTOLOGY_IRI);
		// next() throws NoSuchElementException when the file has no annotation ontology IRI; only
		// the first value is used.
		RDFNode annOntNode = iterator.next();
		String annOntNodeAsString = annOntNode.toString();
		// toString yields the bare IRI because it was written as a plain string literal without
		// language or datatype.
		IRI annOntIRI = IRI.create(annOntNodeAsString);

		AnnotationOntologyLoader loader = AnnotationOntologyLoader.getInstance();
		// The stored IRI must be reloaded before the hasLabel property and foreground types below
		// are resolved, since both come from the loaded ontologies.
		loader.loadAnnotationOntology(annOntIRI);
		loader.loadAnnotationMetaOntology();

		AnnotationModel annModel = AnnotationModelFactory.create(annOntIRI, loader.getAnnotationOntology());
		ForegroundModel fModel = new ForegroundModel();
		fModel.loadForegroundModelEntities(loader.getAnnotationMetaOntology());

		Property hasLabelProperty = model.createProperty(annModel.getHasLabelProperty().toString());

		// retrieve the vocab URI
		iterator = model.listObjectsOfProperty(BANNOTOBM.VOCABULARY_URI);
		RDFNode vocabNode = iterator.next();
		String vocabNodeAsString = vocabNode.toString();

		// retrieve the annotation type and create a respective BAModel
		// constructor
		iterator = model.listObjectsOfProperty(BANNOTOBM.ANNOTATION_TYPE);
		RDFNode typeNode = iterator.next();
		String typeNodeAsString = typeNode.toString();

		BAnnotationModel bAModel = null;

		// The stored type must match one of these constants exactly, as written by
		// getBAnnotationTypeString.
		if (typeNodeAsString.equals(BAnnotationModel.bAnnTypeGeneric)) {
			bAModel = new GenericBAnnotationModel(vocabNodeAsString, annOntIRI);
		} else if (typeNodeAsString.equals(BAnnotationModel.bAnnTypeDatasetSpecific)) {
			NodeIterator datasetIter = model.listObjectsOfProperty(BANNOTOBM.DATASETSPEC_ANNOTATION_DATASET_URI);
			RDFNode datasetNode = datasetIter.next();

			// asLiteral fails if the dataset URI was stored as a resource instead of a literal.
			String datasetNodeAsString = datasetNode.asLiteral().getString();

			bAModel = new DatasetSpecificBAnnotationModel(vocabNodeAsString, annOntIRI);
			((DatasetSpecificBAnnotationModel) bAModel).setDatasetURI(datasetNodeAsString);
		} else {
			throw new Exception("Unrecognised B-Annotation type");
		}

		EntityMappings mappings = bAModel.getEntityMappings();
		// Header blank nodes have no rdf:type, so this picks up only the entity mapping subjects.
		ResIterator resIter = model.listSubjectsWithProperty(RDF.type);

		while (resIter.hasNext()) {
			Resource res = resIter.nextResource();
			String entityURI = res.getURI();

			// If a subject has several types, getProperty returns only one of them.
			Statement stmt = res.getProperty(RDF.type);
			RDFNode resourceType = stmt.getObject();
			String resourceTypeAsString = resourceType.toString();
			// Expands a prefixed name to a full URI; strings that are already full URIs are left
			// unchanged.
			resourceTypeAsString = model.expandPrefix(resourceTypeAsString);
			EntityType<?> entityType = null;

			if (resourceTypeAsString.equals(fModel.getfClass().toString())) {
				entityType = EntityType.CLASS;
			} else if (resourceTypeAsString.equals(fModel.getfObjProp().toString())) {
				entityType = EntityType.OBJECT_PROPERTY;
			} else if (resourceTypeAsString.equals(fModel.getfIndividual().toString())) {
				entityType = EntityType.NAMED_INDIVIDUAL;
			} else if (resourceTypeAsString.equals(fModel.getfDataProp().toString())) {
				entityType = EntityType.DATA_PROPERTY;
			}

			OWLObject entity = dataFactory.getOWLEntity(entityType, IRI.create(entityURI));

			// Every typed subject is expected to have a hasLabel statement; getProperty returns
			// null otherwise.
			stmt = res.getProperty(hasLabelProperty);
			RDFNode resProperty = stmt.getObject();
			String resPropertyAsString = resProperty.toString();

			EntityMapping mapping = new EntityMapping(entity,
					new AnnotationProperty(model.expandPrefix(resPropertyAsString)));
			mappings.addEntityMapping(mapping);
		}

		bAModel.setEntityMappings(mappings);
		return bAModel;
	}

}
