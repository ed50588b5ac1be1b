/*
 * Checks that the summary paths panel lists every counted path, sorts them when the Count header
 * is clicked, and after a new threshold is entered and the show button pressed, keeps only the
 * rows whose count is above it. The test copies one dataset summary into a temporary cache, loads
 * its length-1 paths, and builds the panel on an empty ontology. It then finds the table,
 * threshold field and button by their component types.
 */
package cz.ixlavo.bannotation.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.ixlavo.bannotation.plugin.dataset.DatasetsManager;
import cz.ixlavo.bannotation.plugin.dataset.DatasetsStatsUtil;
import cz.ixlavo.bannotation.plugin.dataset.PropertiesReader;
import cz.ixlavo.bannotation.plugin.datasetsummary.DatasetSummaryPath;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;

public class SummaryPathsPanelTest {

	@Test
	public void showKeepsOnlyThePathsCountedAboveTheThreshold() throws Exception {
		File cache = Files.createTempDirectory("b-annot-cache").toFile();
		// The summary file is named after the dataset, so the loader can find "people-a" in the
		// cache folder.
		Files.copy(new File(System.getProperty("basedir"), "stubs/repository/www/datasets.example/public/files/"
				+ "B-Annotation-datasets/people-a_summary.xml").toPath(), new File(cache, "people-a_summary.xml").toPath());
		// The trailing separator is kept because the cache directory is a folder path; this must
		// be set before the summary is loaded.
		PropertiesReader.cacheDirectory = cache.getPath() + "/";
		Vector<DatasetSummaryPath> paths = DatasetsStatsUtil.createDatasetSummaryPathsLength1FromResultSet(
				DatasetsManager.loadDatasetSummaryByNameLength1("people-a"));
		SummaryPathsPanel panel = new SummaryPathsPanel(paths, OWLManager.createOWLOntologyManager().createOntology());

		JTable table = null;
		JTextField threshold = null;
		JButton show = null;
		// Each of the three widgets is expected exactly once among the panel's direct children; a
		// missing one stays null and fails at the first assertion.
		for (Component component : panel.getComponents()) {
			if (component instanceof JScrollPane) {
				table = (JTable) ((JScrollPane) component).getViewport().getView();
			} else if (component instanceof JTextField) {
				threshold = (JTextField) component;
			} else if (component instanceof JButton) {
				show = (JButton) component;
			}
		}
		assertEquals(3, table.getRowCount()); // counts 300, 40 and 5
		// The first toggle on a column sorts it ascending, and getValueAt reads rows in view
		// order, so rows come back as 5, 40, 300.
		table.getRowSorter().toggleSortOrder(3); // a click on the Count header
		assertEquals(Arrays.asList(5, 40, 300),
				Arrays.asList(table.getValueAt(0, 3), table.getValueAt(1, 3), table.getValueAt(2, 3)));

		threshold.setText("10");
		show.doClick();
		// With threshold 10, only 300 and 40 remain; the 5 row is dropped.
		assertEquals(2, table.getRowCount());
		for (int row = 0; row < table.getRowCount(); row++) {
			// The check is strictly greater, so a count equal to the threshold would fail it.
			assertTrue((Integer) table.getValueAt(row, 3) > 10);
		}
	}
}
