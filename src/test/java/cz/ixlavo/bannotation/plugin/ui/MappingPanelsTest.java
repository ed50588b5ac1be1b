/*
 * Builds AnnotationsCardPanel on the Swing event thread with mocked Protege editor kit, workspace
 * and model manager, then drives the generic and dataset cards as a user would: select an entity,
 * pick a meta-property in the combo box, select a row and click Remove. Each step goes through
 * invokeAndWait, so the assertions run only after the event thread has finished the work. The
 * checks cover both the table rows and the annotation assertion axioms that end up in the
 * ontologies. JUnit makes a new instance per test, so every test gets its own ontology manager,
 * selection model and card panel.
 */
package cz.ixlavo.bannotation.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import cz.ixlavo.bannotation.plugin.ontology.AnnotationModel;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationButton;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationPropertyCB;
import cz.ixlavo.bannotation.plugin.ui.comp.BAnnotationTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URI;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.protege.editor.core.ProtegeApplication;
import org.protege.editor.core.ui.error.ErrorLog;
import org.protege.editor.owl.OWLEditorKit;
import org.protege.editor.owl.model.OWLModelManager;
import org.protege.editor.owl.model.OWLWorkspace;
import org.protege.editor.owl.model.selection.OWLSelectionModel;
import org.protege.editor.owl.model.selection.OWLSelectionModelImpl;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;

/**
 * The card panel as the view builds it; Protege's editor kit and workspace are mocks that hand
 * out a real selection model, ontology manager and ontologies.
 */
public class MappingPanelsTest {

	static final String FOAF = "http://xmlns.com/foaf/0.1/";
	private OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
	private OWLDataFactory df = manager.getOWLDataFactory();
	private OWLClass person = df.getOWLClass(IRI.create(FOAF + "Person"));
	private OWLClass organization = df.getOWLClass(IRI.create(FOAF + "Organization"));
	/**
	 * A real selection model, so setting a selection notifies the panels' listeners.
	 */
	private OWLSelectionModel selection = new OWLSelectionModelImpl();
	private OWLModelManager modelManager = mock(OWLModelManager.class);
	private OWLOntology people;
	private AnnotationsCardPanel cards;

	@Before
	public void openView() throws Exception {
		people = ontology("http://example.org/people");
		when(modelManager.getOWLOntologyManager()).thenReturn(manager);
		when(modelManager.getActiveOntology()).thenReturn(people);
		// Every ontology reports the same physical URI.
		when(modelManager.getOntologyPhysicalURI(any(OWLOntology.class))).thenReturn(URI.create("file:/tmp/people.owl"));
		final OWLEditorKit editorKit = mock(OWLEditorKit.class);
		OWLWorkspace workspace = mock(OWLWorkspace.class);
		when(editorKit.getOWLModelManager()).thenReturn(modelManager);
		when(editorKit.getOWLWorkspace()).thenReturn(workspace);
		when(workspace.getOWLSelectionModel()).thenReturn(selection);
		onEventThread(new Runnable() {
			public void run() {
				cards = new AnnotationsCardPanel(editorKit);
				// Starts disabled with no card, the state the view begins in.
				cards.setEnabled(false, "");
			}
		});
	}

	@Test
	public void genericPickAnnotatesTheEntityAndRemoveTakesTheAnnotationAway() throws Exception {
		Container card = showCard(AnnotationsCardPanel.GENERIC_ANNOTATION_PANEL);
		pick(card, person, "C-B-type");
		final BAnnotationTable table = find(card, BAnnotationTable.class);
		assertEquals(1, table.getRowCount());
		// The pick adds one annotation assertion about Person to the active ontology.
		assertEquals(1, people.getAnnotationAssertionAxioms(person.getIRI()).size());

		final BAnnotationButton remove = find(card, BAnnotationButton.class);
		onEventThread(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(0, 0);
				// Remove acts on the selected row, so the row is selected before the click.
				remove.doClick();
			}
		});
		assertEquals(0, table.getRowCount());
		assertEquals(0, people.getAxiomCount(AxiomType.ANNOTATION_ASSERTION));
	}

	@Test
	public void genericPickAnnotatesTheOntologyTheCardWasLastCreatedFor() throws Exception {
		showCard(AnnotationsCardPanel.GENERIC_ANNOTATION_PANEL);
		OWLOntology other = ontology("http://example.org/other");
		// The active ontology changes between two showings of the card; the pick must land in the
		// ontology active at the second showing.
		when(modelManager.getActiveOntology()).thenReturn(other);
		pick(showCard(AnnotationsCardPanel.GENERIC_ANNOTATION_PANEL), person, "C-B-object");
		assertEquals(1, other.getAxiomCount(AxiomType.ANNOTATION_ASSERTION));
		assertEquals(0, people.getAxiomCount(AxiomType.ANNOTATION_ASSERTION));
	}

	@Test
	public void selectionWithoutAnEntityLeavesTheGenericCardAsItWas() throws Exception {
		Container card = showCard(AnnotationsCardPanel.GENERIC_ANNOTATION_PANEL);
		// Protege logs what a selection listener throws here
		ErrorLog errors = ProtegeApplication.getErrorLog();
		errors.clear();
		onEventThread(new Runnable() {
			public void run() {
				// An axiom rather than an entity is selected.
				selection.setSelectedObject(df.getOWLDeclarationAxiom(person));
			}
		});
		// Comparing the string form of the entries shows any logged error in the failure message.
		assertEquals("[]", errors.getEntries().toString());
		assertEquals("", find(card, JTextField.class).getText());
	}

	@Test
	public void datasetCardMapsAndRemovesAndFollowsTheSelectionAfterBeingEnabledAgain() throws Exception {
		Container card = showCard(AnnotationsCardPanel.DATASETS_STATS_MAPPING_PANEL);
		final DatasetStatsMappingPanel panel = cards.getDatasetStatsMappingPanel();
		onEventThread(new Runnable() {
			public void run() {
				// The arguments are dataset, total triples, matched triples, entity count,
				// percentage, the matched entities, and whether a summary exists.
				panel.setDatasetStatsListElement(new DatasetStatsListElement("people-a", "1000", "450", "2", "45",
						new Vector<String>(Arrays.asList(FOAF + "Person", FOAF + "knows")), true));
			}
		});
		pick(card, person, "C-B-type");
		final BAnnotationTable table = find(card, BAnnotationTable.class);
		assertEquals(1, table.getRowCount());

		final BAnnotationButton remove = find(card, BAnnotationButton.class);
		onEventThread(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(0, 0);
				// Focus leaving the table for no component disables Remove.
				focus(table, FocusEvent.FOCUS_LOST, null);
			}
		});
		assertFalse("focus went elsewhere, Remove stays enabled", remove.isEnabled());
		onEventThread(new Runnable() {
			public void run() {
				// back to the table, then on to Remove, which is clicked
				focus(table, FocusEvent.FOCUS_GAINED, null);
				// Focus leaving the table for Remove itself keeps Remove enabled, so the click
				// below can act.
				focus(table, FocusEvent.FOCUS_LOST, remove);
				remove.doClick();
			}
		});
		assertEquals(0, table.getRowCount());

		onEventThread(new Runnable() {
			public void run() {
				panel.setPanelEnabled(false);
				// Disabling and enabling again must leave the panel following the workspace
				// selection, which the text field check below proves.
				panel.setPanelEnabled(true);
				selection.setSelectedEntity(organization);
			}
		});
		assertEquals(organization.toString(), find(card, JTextField.class).getText());
	}

	/**
	 * Calls the component's focus listeners directly, so no window has to hold real keyboard
	 * focus.
	 */
	private static void focus(Component table, int id, Component opposite) {
		FocusEvent event = new FocusEvent(table, id, false, opposite);
		for (FocusListener listener : table.getFocusListeners()) {
			if (id == FocusEvent.FOCUS_LOST) {
				listener.focusLost(event);
			} else {
				listener.focusGained(event);
			}
		}
	}

	/** Enables and shows the card, as the view does when an annotation is created. */
	private Container showCard(final String name) throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				cards.setEnabled(true, name);
				// Shows the card for the PURO annotation ontology, whose labels the combo box
				// lists.
				cards.showCard(name, AnnotationModel.puroIRI);
			}
		});
		// The cards are reached through getters, since showing a card returns nothing.
		return name.equals(AnnotationsCardPanel.GENERIC_ANNOTATION_PANEL) ? cards.getEntityMappingPanel()
				: cards.getDatasetStatsMappingPanel();
	}

	/** Selects the entity in the workspace and picks the meta-property with the given code. */
	private void pick(Container card, final OWLEntity entity, final String code) throws Exception {
		final BAnnotationPropertyCB box = find(card, BAnnotationPropertyCB.class);
		onEventThread(new Runnable() {
			public void run() {
				// Selecting the entity first matters: the item is then chosen from the combo box
				// as filled after that selection.
				selection.setSelectedEntity(entity);
				for (int i = 0; i < box.getItemCount(); i++) {
					if (box.getItemAt(i).toString().equals(code)) {
						box.setSelectedItem(box.getItemAt(i));
					}
				}
			}
		});
		// A combo box that keeps posting events never lets the queue empty, and the wait gives up
		// after 50 rounds.
		assertTrue("the combo box keeps resetting itself", eventQueueEmpties());
		// After a pick the combo box goes back to an empty selection.
		assertEquals("", box.getSelectedItem());
	}

	/** Runs the event thread until nothing is left in its queue; false if that never happens. */
	private static boolean eventQueueEmpties() throws Exception {
		final EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		final boolean[] empty = { false };
		// Each round posts one task and waits for it; by the time it runs its own event has left
		// the queue, so an empty peek means nothing else is pending.
		for (int i = 0; i < 50 && !empty[0]; i++) {
			onEventThread(new Runnable() {
				public void run() {
					empty[0] = queue.peekEvent() == null;
				}
			});
		}
		return empty[0];
	}

	private static void onEventThread(Runnable work) throws Exception {
		// Blocks until the work has run; an exception thrown in it comes back wrapped in an
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(work);
	}

	private OWLOntology ontology(String iri) throws Exception {
		OWLOntology ontology = manager.createOntology(IRI.create(iri));
		// Every test ontology declares Person and Organization, so either can be selected and
		// annotated.
		manager.addAxiom(ontology, df.getOWLDeclarationAxiom(person));
		manager.addAxiom(ontology, df.getOWLDeclarationAxiom(organization));
		return ontology;
	}

	/** The first component of the given type inside the container, depth first. */
	private static <T> T find(Container container, Class<T> type) {
		// Searches depth first and returns the first match, so the order of components decides
		// which one is found when there are several.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when the container holds no component of the type.
		return null;
	}
}
