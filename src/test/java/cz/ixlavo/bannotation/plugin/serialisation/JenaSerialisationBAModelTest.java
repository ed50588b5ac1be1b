/*
 * Writes generic and dataset-specific B-Annotation models to temporary RDF/XML files and reads
 * them back through JenaSerialisationBAModel, comparing the type, the vocabulary URI, the
 * annotation ontology IRI, the dataset and the entity mappings. addMappings puts one mapping of
 * each entity kind into a model before it is written. A third test edits the written type label by
 * hand to check that an unknown type is refused.
 */
package cz.ixlavo.bannotation.plugin.serialisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.ixlavo.bannotation.plugin.model.BAnnotationModel;
import cz.ixlavo.bannotation.plugin.model.DatasetSpecificBAnnotationModel;
import cz.ixlavo.bannotation.plugin.model.GenericBAnnotationModel;
import cz.ixlavo.bannotation.plugin.ontology.AnnotationModel;
import cz.ixlavo.bannotation.plugin.ui.AnnotationProperty;
import cz.ixlavo.bannotation.plugin.ui.EntityMapping;
import cz.ixlavo.bannotation.plugin.ui.EntityMappings;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashSet;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLDataFactory;

public class JenaSerialisationBAModelTest {

	static final String PURO = "http://patomat.ixlavo.cz/puro#";
	static final String EX = "http://example.org/onto#";
	private OWLDataFactory df = OWLManager.getOWLDataFactory();

	private AnnotationProperty property(String code) {
		// The code doubles as the local name of the property IRI in the PURO namespace.
		return new AnnotationProperty(code, IRI.create(PURO + code));
	}

	/** One mapping of each entity kind. */
	private void addMappings(BAnnotationModel model) {
		EntityMappings mappings = model.getEntityMappings();
		// Class, object property, data property and named individual cover the four kinds a
		// mapping can hold.
		mappings.addEntityMapping(new EntityMapping(df.getOWLClass(IRI.create(EX + "Person")), property("C-B-type")));
		mappings.addEntityMapping(new EntityMapping(df.getOWLObjectProperty(IRI.create(EX + "knows")), property("Pr-B-relation")));
		mappings.addEntityMapping(new EntityMapping(df.getOWLDataProperty(IRI.create(EX + "name")), property("Pr-B-attribute")));
		mappings.addEntityMapping(new EntityMapping(df.getOWLNamedIndividual(IRI.create(EX + "alice")), property("I-B-object")));
	}

	private File tempFile() throws Exception {
		File file = Files.createTempFile("b-annotation", ".xml").toFile();
		// Removed when the JVM exits, so runs do not leave files behind.
		file.deleteOnExit();
		return file;
	}

	@Test
	public void genericAnnotationIsReadBackWithTheSameMappings() throws Exception {
		GenericBAnnotationModel model = new GenericBAnnotationModel("file:/tmp/onto.owl", AnnotationModel.puroIRI);
		addMappings(model);
		File file = tempFile();
		model.writeBAnnModelToRDF(file);

		// The loader reads the model's type from the file itself and builds the matching subclass.
		BAnnotationModel loaded = JenaSerialisationBAModel.loadBAnnotationModelsFromRDF(file, df);
		assertEquals(BAnnotationModel.BAnnType.GENERIC, loaded.getBAnnotationType());
		assertEquals(URI.create("file:/tmp/onto.owl"), loaded.getVocabularyURI());
		assertEquals(AnnotationModel.puroIRI, loaded.getAnnotationOntologyIRI());
		// EntityMapping equality covers the entity, its kind and the property IRI
		assertEquals(new HashSet<EntityMapping>(model.getEntityMappings().getEntityMappingsList()),
				new HashSet<EntityMapping>(loaded.getEntityMappings().getEntityMappingsList()));
		// Four rows after loading means no mapping was lost or merged.
		assertEquals(4, loaded.getEntityMappings().getEntityMappingsSize());
	}

	@Test
	public void datasetSpecificAnnotationKeepsItsDataset() throws Exception {
		DatasetSpecificBAnnotationModel model = new DatasetSpecificBAnnotationModel("file:/tmp/onto.owl", AnnotationModel.ontocleanIRI);
		model.setDatasetURI("people-a");
		addMappings(model);
		File file = tempFile();
		model.writeBAnnModelToRDF(file);

		BAnnotationModel loaded = JenaSerialisationBAModel.loadBAnnotationModelsFromRDF(file, df);
		assertEquals(BAnnotationModel.BAnnType.DATASET_SPECIFIC, loaded.getBAnnotationType());
		// The loader's return type is the base class, so the cast is needed to reach the dataset.
		assertEquals("people-a", ((DatasetSpecificBAnnotationModel) loaded).getDatasetURI());
		assertEquals(AnnotationModel.ontocleanIRI, loaded.getAnnotationOntologyIRI());
		assertEquals(4, loaded.getEntityMappings().getEntityMappingsSize());
	}

	@Test
	public void fileOfUnknownAnnotationTypeIsRefused() throws Exception {
		File file = tempFile();
		// A model without mappings is enough, since only its type label is changed.
		new GenericBAnnotationModel("file:/tmp/onto.owl", AnnotationModel.puroIRI).writeBAnnModelToRDF(file);
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// Swapping the text between the tags keeps the RDF/XML well formed while giving the type a
		// value the loader does not know.
		Files.write(file.toPath(), text.replace(">Generic<", ">Other<").getBytes("UTF-8"));
		try {
			JenaSerialisationBAModel.loadBAnnotationModelsFromRDF(file, df);
			fail("an unknown type was accepted");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Unrecognised B-Annotation type"));
		}
	}
}
