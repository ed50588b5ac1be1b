/*
 * Checks which B-annotation labels the combo box model offers for each OWL entity kind, depending
 * on which annotation ontology IRI is set. The helper fills the model for one entity, confirms
 * that the leading entry is empty, and returns the remaining labels sorted as a string.
 */
package cz.ixlavo.bannotation.plugin.ui.comp;

import static org.junit.Assert.assertEquals;

import cz.ixlavo.bannotation.plugin.ontology.AnnotationModel;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLEntity;

public class BAnnotationPropertyCBModelTest {

	/**
	 * Namespace for the entities under test; the entities need not exist in any ontology.
	 */
	static final String EX = "http://example.org/onto#";
	private OWLDataFactory df = OWLManager.getOWLDataFactory();

	/** The entries after the leading empty one, sorted. */
	private String offered(BAnnotationPropertyCBModel model, OWLEntity entity) throws Exception {
		// Rebuilds the list of entries for this entity's kind under the current annotation
		// ontology.
		model.setAnnotationProperties(entity);
		assertEquals("", model.getElementAt(0));
		// A TreeSet makes the result independent of the model's order and drops repeated labels.
		Set<String> codes = new TreeSet<String>();
		for (int i = 1; i < model.getSize(); i++) {
			codes.add(model.getElementAt(i).toString());
		}
		// Prints "[a, b]", or "[]" when only the empty entry is offered.
		return codes.toString();
	}

	@Test
	public void puroOffersTheMetaPropertiesOfEachEntityKind() throws Exception {
		BAnnotationPropertyCBModel model = new BAnnotationPropertyCBModel();
		// The ontology IRI must be set before the entries are filled, because the choice of labels
		// depends on it.
		model.setAnnotationOntologyURI(AnnotationModel.puroIRI);
		assertEquals("[C-B-object, C-B-type]", offered(model, df.getOWLClass(IRI.create(EX + "Person"))));
		assertEquals("[I-B-object, I-B-type]", offered(model, df.getOWLNamedIndividual(IRI.create(EX + "alice"))));
		assertEquals("[Pr-B-attribute, Pr-B-relation]", offered(model, df.getOWLObjectProperty(IRI.create(EX + "knows"))));
		// Object and data properties are offered the same two labels.
		assertEquals("[Pr-B-attribute, Pr-B-relation]", offered(model, df.getOWLDataProperty(IRI.create(EX + "name"))));
	}

	@Test
	public void ontocleanOffersEveryLabelToAClassAndNoneToAnIndividual() throws Exception {
		BAnnotationPropertyCBModel model = new BAnnotationPropertyCBModel();
		model.setAnnotationOntologyURI(AnnotationModel.ontocleanIRI);
		assertEquals("[C-B-object, C-B-type, I-B-object, I-B-type, Pr-B-attribute, Pr-B-relation]",
				offered(model, df.getOWLClass(IRI.create(EX + "Person"))));
		// An individual gets only the empty entry here.
		assertEquals("[]", offered(model, df.getOWLNamedIndividual(IRI.create(EX + "alice"))));
	}
}
