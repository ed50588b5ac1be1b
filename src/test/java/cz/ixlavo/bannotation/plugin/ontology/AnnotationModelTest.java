package cz.ixlavo.bannotation.plugin.ontology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.semanticweb.owlapi.model.IRI;

/** The bundled props/puro_v0.owl, loaded as the fallback for the unreachable documents. */
public class AnnotationModelTest {

	static final String PURO = "http://patomat.ixlavo.cz/puro#";
	static final String META = "http://patomat.ixlavo.cz/owl_meta#";

	/**
	 * The same IRI picks which ontology to load and which model the factory builds from it.
	 */
	private AnnotationModel load(IRI iri) throws Exception {
		AnnotationOntologyLoader loader = AnnotationOntologyLoader.getInstance();
		loader.loadAnnotationOntology(iri);
		return AnnotationModelFactory.create(iri, loader.getAnnotationOntology());
	}

	@Test
	public void puroSortsLabelsIntoClassIndividualAndPropertyGroups() throws Exception {
		AnnotationModel model = load(AnnotationModel.puroIRI);
		assertEquals(IRI.create(PURO + "hasLabel"), model.getHasLabelProperty());
		// The map keys are the prefixes; each group maps a label code to its full IRI.
		assertEquals(new HashSet<String>(Arrays.asList("C", "I", "Pr")), model.getAllMetaProperties().keySet());
		assertEquals(new HashSet<String>(Arrays.asList("C-B-type", "C-B-object")), model.getClassMetaProperties().keySet());
		assertEquals(new HashSet<String>(Arrays.asList("I-B-type", "I-B-object")), model.getIndividualMetaProperties().keySet());
		assertEquals(new HashSet<String>(Arrays.asList("Pr-B-relation", "Pr-B-attribute")), model.getPropertyMetaProperties().keySet());
		assertEquals(IRI.create(PURO + "C-B-type"), model.getClassMetaProperties().get("C-B-type"));
	}

	@Test
	public void ontocleanOffersEveryLabelToClassesOnly() throws Exception {
		AnnotationModel model = load(AnnotationModel.ontocleanIRI);
		assertEquals(IRI.create(PURO + "hasLabel"), model.getHasLabelProperty());
		assertEquals(new HashSet<String>(Arrays.asList("C")), model.getAllMetaProperties().keySet());
		// Six labels all land in the class group and none in the individual group.
		assertEquals(6, model.getClassMetaProperties().size());
		assertEquals(0, model.getIndividualMetaProperties().size());
	}

	@Test
	public void unknownAnnotationOntologyGivesNoModel() throws Exception {
		// The factory returns null for an IRI it has no model for, whatever ontology the singleton
		// holds at that moment.
		assertNull(AnnotationModelFactory.create(IRI.create("http://example.org/other"),
				AnnotationOntologyLoader.getInstance().getAnnotationOntology()));
	}

	@Test
	public void foregroundModelFindsTheFourEntityKinds() throws Exception {
		AnnotationOntologyLoader loader = AnnotationOntologyLoader.getInstance();
		// The meta-ontology has its own load and getter, apart from the annotation ontology.
		loader.loadAnnotationMetaOntology();
		ForegroundModel fModel = new ForegroundModel();
		fModel.loadForegroundModelEntities(loader.getAnnotationMetaOntology());
		assertEquals(IRI.create(META + "F-class"), fModel.getfClass());
		assertEquals(IRI.create(META + "F-obj-prop"), fModel.getfObjProp());
		assertEquals(IRI.create(META + "F-data-prop"), fModel.getfDataProp());
		assertEquals(IRI.create(META + "F-individual"), fModel.getfIndividual());
	}
}
