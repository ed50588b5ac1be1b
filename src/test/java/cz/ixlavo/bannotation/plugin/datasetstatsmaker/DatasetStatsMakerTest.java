/*
 * Drives DatasetStatsMaker's command-line modes and RdfCat, then reads back the XML statistics
 * they write or the text they print. The class setup copies the two statistics files the storage
 * index names into a temporary cache and creates a datasets folder in the working folder, where
 * the modes write. parsed loads a file with Jena and parses its entity statistics; printedBy
 * captures System.out around one run; rdfXmlFolder builds small RDF/XML inputs.
 */
package cz.ixlavo.bannotation.plugin.datasetstatsmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.ixlavo.bannotation.plugin.dataset.BANNOTSTATS;
import cz.ixlavo.bannotation.plugin.dataset.DatasetStats;
import cz.ixlavo.bannotation.plugin.dataset.PropertiesReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.jena.riot.RDFDataMgr;
import org.junit.BeforeClass;
import org.junit.Test;

public class DatasetStatsMakerTest {

	static final File SAMPLE_VOID = new File(System.getProperty("basedir"), "stubs/repository/void");
	static final File SAMPLE_FILES = new File(System.getProperty("basedir"),
			"stubs/repository/www/datasets.example/public/files/B-Annotation-datasets");

	/** The cache holds the two statistics files that the storage index names. */
	@BeforeClass
	public static void fillCache() throws Exception {
		File cache = Files.createTempDirectory("b-annot-cache").toFile();
		// Only the two files the index names are copied, so transformStats has a known set to
		// rewrite.
		for (String name : new String[] { "people-a.xml", "people-b.xml" }) {
			Files.copy(new File(SAMPLE_FILES, name).toPath(), new File(cache, name).toPath());
		}
		PropertiesReader.cacheDirectory = cache.getPath() + "/";
		// Relative to the working folder; mkdirs does nothing when the folder already exists.
		new File("datasets").mkdirs();
	}

	@Test
	public void voidFileGivesDatasetStatisticsSummedOverPartitions() {
		// The arguments are the mode, the VoID file, its serialisation and the dataset name, which
		// also names the output file datasets/sample.xml.
		DatasetStatsMaker.main(new String[] { "void", new File(SAMPLE_VOID, "people-a.ttl").getPath(), "TTL", "sample" });

		DatasetStats stats = parsed("datasets/sample.xml");
		assertEquals("sample", stats.getDatasetName());
		// the largest void:triples of the two void:Dataset nodes
		assertEquals(1000, stats.getTotalNumberOfTriples());
		// foaf:Person is partitioned in both datasets: 120 + 30 entities
		assertEquals(Long.valueOf(150), stats.getStats().get("http://xmlns.com/foaf/0.1/Person"));
		assertEquals(Long.valueOf(300), stats.getStats().get("http://xmlns.com/foaf/0.1/knows"));
		// Five entity counts remain after partitions of the same entity are summed.
		assertEquals(5, stats.getStats().size());
	}

	@Test
	public void resultsPrintsACachedStatisticsFileWithItsEntitiesInIriOrder() throws Exception {
		String printed = printedBy(() -> DatasetStatsMaker.main(new String[] { "results", "people-a.xml" }));
		assertTrue(printed, printed.contains("Statistics for dataset: people-a\n"));
		assertTrue(printed, printed.contains("Total number of triples: 1000\n"));
		List<String> entities = new ArrayList<String>();
		for (String line : printed.split("\n")) {
			if (line.startsWith("http://")) {
				entities.add(line.trim().replaceAll("\\s+", " "));
			}
		}
		String foaf = "http://xmlns.com/foaf/0.1/";
		// IRI order is plain string order, so the uppercase local names Organization and Person
		// come before knows, member and name.
		assertEquals(Arrays.asList(foaf + "Organization 15", foaf + "Person 150", foaf + "knows 300",
				foaf + "member 40", foaf + "name 135"), entities);
	}

	@Test
	public void transformStatsRewritesEveryStoredDatasetWithAVersion() {
		for (String name : new String[] { "people-a", "people-b" }) {
			// Old outputs are removed first, so the test cannot pass on files from an earlier run.
			new File("datasets/" + name + ".new.xml").delete();
		}
		DatasetStatsMaker.main(new String[] { "transformStats" });

		for (String name : new String[] { "people-a", "people-b" }) {
			DatasetStats stored = parsed(new File(SAMPLE_FILES, name + ".xml").getPath());
			DatasetStats transformed = parsed("datasets/" + name + ".new.xml");
			assertEquals(name, transformed.getDatasetName());
			assertEquals(stored.getTotalNumberOfTriples(), transformed.getTotalNumberOfTriples());
			assertEquals(stored.getStats(), transformed.getStats());
			// Rewritten files carry version 0, while the stored originals have none.
			assertEquals(0, transformed.getStatsVersion());
		}
	}

	@Test
	public void versionIsSetOnStatisticsThatHaveNoneYetAndReplacedLater() {
		DatasetStats stats = parsed(new File(SAMPLE_FILES, "people-b.xml").getPath());
		// -1 is what getStatsVersion gives when the model holds no version triple.
		assertEquals(-1, stats.getStatsVersion());
		stats.setStatsVersion(1);
		stats.setStatsVersion(2);
		assertEquals(2, stats.getStatsVersion());
		// A single version triple remains, so setting a version replaces the old triple instead of
		// adding another.
		assertEquals(1, stats.getModel().listObjectsOfProperty(BANNOTSTATS.VERSION).toList().size());
	}

	@Test
	public void convertPrintsTheFolderTwoFilesAtATimeAsNTriples() throws Exception {
		File dir = rdfXmlFolder("one", "two", "three", "four");
		String ntriples = printedBy(() -> DatasetStatsMaker.main(new String[] { "convert", dir.getPath() }));
		// Splitting with limit -1 keeps empty trailing parts, so the part count minus one is the
		// number of occurrences; four files two at a time make two batches.
		assertEquals(ntriples, 2, ntriples.split("processing files ", -1).length - 1);
		for (String name : new String[] { "one", "two", "three", "four" }) {
			// Each input becomes one N-Triples line of subject, predicate and plain literal,
			// ending with a dot.
			assertTrue(ntriples, ntriples.contains("<http://example.org/" + name + "> <http://example.org/p> \"" + name + "\" ."));
		}
	}

	@Test
	public void rdfCatPrintsEveryRdfXmlFileOfTheFolderAsNTriples() throws Exception {
		File dir = rdfXmlFolder("one", "two");
		String ntriples = printedBy(() -> RdfCat.main(new String[] { dir.getPath() }));
		assertTrue(ntriples, ntriples.contains("<http://example.org/one> <http://example.org/p> \"one\" ."));
		assertTrue(ntriples, ntriples.contains("<http://example.org/two> <http://example.org/p> \"two\" ."));
	}

	static DatasetStats parsed(String file) {
		// The loaded model stays inside DatasetStats, so getModel sees the same triples later.
		DatasetStats stats = new DatasetStats(RDFDataMgr.loadModel(file));
		stats.parseDatasetEntitiesStatistics();
		return stats;
	}

	/** A new folder with one RDF/XML file a name, each holding the triple (name, ex:p, "name"). */
	static File rdfXmlFolder(String... names) throws Exception {
		File dir = Files.createTempDirectory("rdfxml").toFile();
		for (String name : names) {
			// The file name and the literal are both the given name, which lets each test find
			// every file's triple in the output.
			Files.write(new File(dir, name + ".rdf").toPath(), ("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
					+ " xmlns:ex=\"http://example.org/\"><rdf:Description rdf:about=\"http://example.org/" + name
					+ "\"><ex:p>" + name + "</ex:p></rdf:Description></rdf:RDF>").getBytes("UTF-8"));
		}
		return dir;
	}

	/** What the program prints to System.out while it runs. */
	static String printedBy(Runnable program) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			program.run();
		} finally {
			System.setOut(out);
		}
		// The buffer holds only what the program printed between the redirect and the restore.
		return buffer.toString("UTF-8");
	}
}
