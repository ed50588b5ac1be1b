/*
 * Checks EntityMappingTableModel, the table model behind the mapping table: what each of its three
 * columns shows for the four entity kinds, removal by row index, and that the same entity and
 * property IRI added twice give one row and one insert event, even when two separate
 * AnnotationProperty objects are used.
 */
package cz.ixlavo.bannotation.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;

public class EntityMappingTableModelTest {

	static final String PURO = "http://patomat.ixlavo.cz/puro#";
	static final String EX = "http://example.org/onto#";
	private OWLDataFactory df = OWLManager.getOWLDataFactory();

	@Test
	public void rowsShowTypeCodeEntityAndPropertyAndRemoveBySelection() {
		EntityMappingTableModel model = new EntityMappingTableModel();
		// The one-argument constructor takes the full IRI; toString gives back the code after the
		// #, as asserted below.
		AnnotationProperty property = new AnnotationProperty(PURO + "C-B-type");
		model.addEntityMapping(df.getOWLClass(IRI.create(EX + "Person")), property);
		model.addEntityMapping(df.getOWLObjectProperty(IRI.create(EX + "knows")), property);
		model.addEntityMapping(df.getOWLDataProperty(IRI.create(EX + "name")), property);
		model.addEntityMapping(df.getOWLNamedIndividual(IRI.create(EX + "alice")), property);

		// Column 0 shows a short code per entity kind, and rows keep the order in which they were
		// added.
		String[] codes = { "C", "OP", "DP", "I" };
		for (int row = 0; row < codes.length; row++) {
			assertEquals(codes[row], model.getValueAt(row, 0));
		}
		assertEquals("<" + EX + "Person>", model.getValueAt(0, 1));
		// Column 2 returns the very property object that was added, not a copy or a string.
		assertSame(property, model.getValueAt(0, 2));
		assertEquals("C-B-type", property.toString());

		// Removing row 1 shifts the later rows up, so DP moves from row 2 to row 1.
		model.removeEntityMapping(1);
		assertEquals(3, model.getRowCount());
		assertEquals("DP", model.getValueAt(1, 0));
	}

	@Test
	public void samePickTwiceAddsOneRowAndReportsOneInsert() {
		EntityMappingTableModel model = new EntityMappingTableModel();
		// Every event the model fires is recorded, so an extra insert for a duplicate would show
		// as a second entry.
		final List<TableModelEvent> events = new ArrayList<TableModelEvent>();
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				events.add(e);
			}
		});
		OWLClass person = df.getOWLClass(IRI.create(EX + "Person"));
		// the combo box makes a new AnnotationProperty for the same IRI on every refill
		model.addEntityMapping(person, new AnnotationProperty("C-B-type", IRI.create(PURO + "C-B-type")));
		model.addEntityMapping(person, new AnnotationProperty("C-B-type", IRI.create(PURO + "C-B-type")));
		assertEquals(1, model.getRowCount());
		// The second add matches the first by entity and property IRI, so it adds no row and fires
		// no event.
		assertEquals(1, events.size());

		// The same entity with a different property IRI is a new mapping.
		model.addEntityMapping(person, new AnnotationProperty("C-B-object", IRI.create(PURO + "C-B-object")));
		assertEquals(2, model.getRowCount());
	}
}
