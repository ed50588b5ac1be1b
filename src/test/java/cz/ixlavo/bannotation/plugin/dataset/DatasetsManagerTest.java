/*
 * Exercises the dataset layer against a cache folder: loading statistics and matching them with
 * the entities an ontology declares, turning dataset summaries into CSV, reading path summaries,
 * reading the storage index, and downloads that fail. The class-wide setup copies every sample
 * file into a new temporary folder and points the static PropertiesReader.cacheDirectory at it, so
 * every test shares that one cache. Two tests ask for files the cache lacks and send HTTP through
 * a local proxy port named in system properties, which the helper always clears again. The last
 * test loads a second copy of PropertiesReader through its own class loader to reach the
 * working-folder configuration.
 */
package cz.ixlavo.bannotation.plugin.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.ixlavo.bannotation.plugin.datasetsummary.DatasetSummaryPath;
import cz.ixlavo.bannotation.plugin.ui.DatasetStatsListElement;
import cz.ixlavo.bannotation.plugin.ui.DatasetsStatsList;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;

/** The cache is a temporary folder filled with the sample data of the repository stand-in. */
public class DatasetsManagerTest {

	static final File SAMPLE_FILES = new File(System.getProperty("basedir"),
			"stubs/repository/www/datasets.example/public/files/B-Annotation-datasets");
	static final String FOAF = "http://xmlns.com/foaf/0.1/";

	@BeforeClass
	public static void fillCache() throws Exception {
		// A new folder on each run means files left by an earlier run cannot satisfy a lookup.
		File cache = Files.createTempDirectory("b-annot-cache").toFile();
		for (File file : SAMPLE_FILES.listFiles()) {
			Files.copy(file.toPath(), new File(cache, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		PropertiesReader.cacheDirectory = cache.getPath() + "/";
		// Numbers formatted with the default locale, such as the percentage 58.5, then use a dot;
		// under a locale with a decimal comma the string comparisons below would fail.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void datasetsAreMatchedAgainstTheEntitiesTheOntologyDeclares() throws Exception {
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		OWLDataFactory df = manager.getOWLDataFactory();
		// Only these three declared FOAF entities can be matched; a vocabulary entity the ontology
		// does not declare adds nothing to a dataset's count.
		OWLOntology ontology = manager.createOntology(IRI.create("http://example.org/people"));
		manager.addAxiom(ontology, df.getOWLDeclarationAxiom(df.getOWLClass(IRI.create(FOAF + "Person"))));
		manager.addAxiom(ontology, df.getOWLDeclarationAxiom(df.getOWLObjectProperty(IRI.create(FOAF + "knows"))));
		manager.addAxiom(ontology, df.getOWLDeclarationAxiom(df.getOWLDataProperty(IRI.create(FOAF + "name"))));

		DatasetsStatsList list = DatasetsStatsUtil.createDatasetsStatsListFromRDFModels(
				DatasetsManager.loadDatasetsStatistics(), ontology);
		// Both statistics files named by the storage index become list elements, people-a first.
		assertEquals(2, list.getDatasetsStatsListSize());

		DatasetStatsListElement a = list.getDatasetStatsListElementAt(0);
		assertEquals("people-a", a.getDatasetURI());
		assertEquals("1000", a.getTotalTriples());
		assertEquals("585", a.getTriplesVocabulary()); // Person 150 + knows 300 + name 135
		assertEquals("3", a.getEntitiesNo());
		// 585 matched triples out of 1000 in total gives 585 / 1000 × 100 = 58.5.
		assertEquals("58.5", a.getPercentTriples());
		assertEquals(new TreeSet<String>(Arrays.asList(FOAF + "Person", FOAF + "knows", FOAF + "name")),
				new TreeSet<String>(a.getEntities()));
		assertTrue(a.hasSummary());

		DatasetStatsListElement b = list.getDatasetStatsListElementAt(1);
		assertEquals("100", b.getTriplesVocabulary()); // Person 50 + name 50; foaf:made is not declared
		// 20 percent with 100 matched triples means people-b has 500 triples in total, since 100 /
		// 500 × 100 = 20.
		assertEquals("20", b.getPercentTriples());
		assertFalse(b.hasSummary());
	}

	@Test
	public void summariesOfLengthOneAndTwoBecomeCsv() throws Exception {
		// The CSV takes the XML file's base name with a .csv extension and is written in the
		// working folder, which is where the relative path below reads it.
		DatasetsManager.convertDataSummaryRSToCSV("people-a_summary.xml");
		List<String> lines = Files.readAllLines(new File("people-a_summary.csv").toPath());
		// A length-one path is a type, a property and a second type, plus its count; the four
		// lines are the header and three paths.
		assertEquals("Type1,Property1,Type2,Count", lines.get(0));
		assertEquals(FOAF + "Person," + FOAF + "knows," + FOAF + "Person,300", lines.get(1));
		assertEquals(4, lines.size());

		DatasetsManager.convertDataSummaryRSToCSV("people-a_summary2.xml");
		lines = Files.readAllLines(new File("people-a_summary2.csv").toPath());
		// A length-two path adds a second property and a third type; the three lines are the
		// header and two paths.
		assertEquals("Type1,Property1,Type2,Property2,Type3,Count", lines.get(0));
		assertEquals(FOAF + "Person," + FOAF + "knows," + FOAF + "Person," + FOAF + "member," + FOAF + "Organization,25",
				lines.get(1));
		assertEquals(3, lines.size());
	}

	@Test
	public void partialPathListsTheTypesOfTheWholePath() throws Exception {
		Vector<DatasetSummaryPath> one = DatasetsManager.loadDatasetSummaryVectorLength1ByFileName("people-a_summary.xml");
		// typesToString joins the types along the path with single spaces and ends with a newline,
		// so Person knows Person lists Person twice.
		assertEquals(FOAF + "Person " + FOAF + "Person\n", one.get(0).iterator().next().typesToString());
		Vector<DatasetSummaryPath> two = DatasetsManager.loadDatasetSummaryVectorLength2ByFileName("people-a_summary2.xml");
		assertEquals(FOAF + "Person " + FOAF + "Person " + FOAF + "Organization\n",
				two.get(0).iterator().next().typesToString());
	}

	@Test
	public void storageIndexIsReadWithoutItsCommentLines() throws Exception {
		// Comment lines of the index are skipped, leaving only the two file names in their order.
		assertEquals(Arrays.asList("people-a.xml", "people-b.xml"),
				PropertiesReader.getInstance().getDatasetsFilesInStorage());
	}

	@Test
	public void fileMissingFromCacheAndRepositoryFails() throws Exception {
		// the repository is reached through a proxy port on which nothing listens
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		// people-c_summary.xml is not in the cache, so loading it has to go through the proxy and
		// fails there.
		assertDownloadFailsLeavingNoFile(closedPort, "people-c_summary.xml");
	}

	@Test
	public void downloadBrokenMidwayLeavesNoFileInTheCache() throws Exception {
		// the repository sends the start of the file, then resets the connection
		final ServerSocket server = new ServerSocket(0);
		// Answers one connection: reads up to 4096 bytes of request, promises 5000 bytes in the
		// header but sends only a short XML prefix, then breaks off.
		new Thread() {
			public void run() {
				try {
					Socket connection = server.accept();
					connection.getInputStream().read(new byte[4096]);
					connection.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\n"
							+ "<?xml version=\"1.0\"?>\n<sparql").getBytes("UTF-8"));
					// Linger on with a zero timeout makes close send a TCP reset instead of an
					// orderly shutdown, so the client sees a broken read rather than a short body.
					connection.setSoLinger(true, 0);
					connection.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		try {
			assertDownloadFailsLeavingNoFile(server.getLocalPort(), "people-d_summary.xml");
		} finally {
			// Closing in finally frees the port and ends a pending accept even when the assertion
			// fails.
			server.close();
		}
	}

	private void assertDownloadFailsLeavingNoFile(int proxyPort, String fileName) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxyPort));
		try {
			DatasetsManager.loadDatasetSummaryVectorLength1ByFileName(fileName);
			// fail throws an AssertionError, which is not an Exception, so the catch below does
			// not swallow it.
			fail("a missing file was not reported");
		} catch (Exception expected) {
			assertFalse(new File(PropertiesReader.cacheDirectory, fileName).exists());
		} finally {
			// Cleared in finally so that tests running later in the same JVM make no proxied
			// requests.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void configReadFromTheWorkingFolderLeavesNoStreamToClose() throws Exception {
		// props/ in the working folder, and PropertiesReader loaded where the classpath has none
		File props = new File("props");
		// A props folder relative to the working folder, holding copies of the two bundled
		// configuration files.
		props.mkdirs();
		for (String name : new String[] { "config.properties", "datasets-storage-index.txt" }) {
			Files.copy(new File(System.getProperty("basedir"), "src/main/resources/props/" + name).toPath(),
					new File(props, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		URL classes = PropertiesReader.class.getProtectionDomain().getCodeSource().getLocation();
		// Hides every props/ resource and defines the project's own classes itself instead of
		// asking the parent first, so PropertiesReader here is a fresh class with its own static
		// state that finds no configuration on the classpath.
		ClassLoader withoutProps = new URLClassLoader(new URL[] { classes }, getClass().getClassLoader()) {
			@Override
			public URL getResource(String name) {
				return name.startsWith("props/") ? null : super.getResource(name);
			}

			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("cz.ixlavo.")) {
					// Library and JDK classes still come from the parent, so both copies of the
					// project classes share them.
					return super.loadClass(name, resolve);
				}
				// The lock and the findLoadedClass check keep the same class from being defined
				// twice, which would throw a LinkageError.
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					return loaded != null ? loaded : findClass(name);
				}
			}
		};
		try {
			// Reflection is needed because this Class differs from the test's PropertiesReader, so
			// a cast to it would fail.
			Class<?> reader = withoutProps.loadClass(PropertiesReader.class.getName());
			Object instance = reader.getMethod("getInstance").invoke(null);
			assertEquals(Arrays.asList("people-a.xml", "people-b.xml"),
					reader.getMethod("getDatasetsFilesInStorage").invoke(instance));
			// The test passes only if this call returns normally after the configuration was read
			// from the working folder.
			reader.getMethod("closeInputStream").invoke(instance); // as the view does when it closes
		} finally {
			// The copies are removed so later tests read the classpath configuration again.
			for (File file : props.listFiles()) {
				file.delete();
			}
			props.delete();
		}
	}
}
