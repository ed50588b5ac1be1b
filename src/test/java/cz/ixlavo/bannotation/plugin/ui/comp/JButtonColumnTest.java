/*
 * Checks that the button column makes a cell editable only for a dataset that has a summary, and
 * that clicking its "Summary" button runs the action once with the row still selected, then stops
 * editing. Two datasets are put in a table, one with a summary and one without.
 */
package cz.ixlavo.bannotation.plugin.ui.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.ixlavo.bannotation.plugin.ui.DatasetStatsListElement;
import cz.ixlavo.bannotation.plugin.ui.DatasetsStatsList;
import cz.ixlavo.bannotation.plugin.ui.DatasetsStatsTableModel;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;

public class JButtonColumnTest {

	private int runs;
	/**
	 * Written by the action; -1 remains if the action never runs.
	 */
	private int selectedRowWhenRun = -1;

	@Test
	public void summaryButtonRunsTheActionOnlyForADatasetWithASummary() {
		DatasetsStatsList datasets = new DatasetsStatsList();
		// The last argument marks people-a as having a summary; people-b gets false.
		datasets.addDataset(new DatasetStatsListElement("people-a", "1000", "585", "3", "58.5", new Vector<String>(), true));
		datasets.addDataset(new DatasetStatsListElement("people-b", "500", "100", "2", "20", new Vector<String>(), false));
		final JTable table = new JTable(new DatasetsStatsTableModel(datasets));
		// The column is found by the enum's position, so the enum order must match the table
		// model's columns.
		int column = DatasetsStatsTableModel.Column.SUMMARISATION.ordinal();
		new JButtonColumn(table, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				runs++;
				selectedRowWhenRun = table.getSelectedRow();
			}
		}, column);

		// A row without a summary is not editable, so no button appears and no action can run.
		assertFalse(table.editCellAt(1, column)); // people-b has no summary
		assertTrue(table.editCellAt(0, column));
		// While row 0 is being edited, the editor component is the button.
		JButton button = (JButton) table.getEditorComponent();
		assertEquals("Summary", button.getText());
		button.doClick();

		assertEquals(1, runs);
		// The action sees row 0 as selected, so it can tell which dataset was clicked.
		assertEquals(0, selectedRowWhenRun);
		assertFalse(table.isEditing());
	}
}
