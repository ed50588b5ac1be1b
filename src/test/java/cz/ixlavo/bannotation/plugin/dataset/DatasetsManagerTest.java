package cz.ixlavo.bannotation.plugin.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.ixlavo.bannotation.plugin.ui.DatasetStatsListElement;
import cz.ixlavo.bannotation.plugin.ui.DatasetsStatsList;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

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
		File cache = Files.createTempDirectory("b-annot-cache").toFile();
		for (File file : SAMPLE_FILES.listFiles()) {
			Files.copy(file.toPath(), new File(cache, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		PropertiesReader.cacheDirectory = cache.getPath() + "/";
		Locale.setDefault(Locale.US);
	}

	@Test
	public void datasetsAreMatchedAgainstTheEntitiesTheOntologyDeclares() throws Exception {
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		OWLDataFactory df = manager.getOWLDataFactory();
		OWLOntology ontology = manager.createOntology(IRI.create("http://example.org/people"));
		manager.addAxiom(ontology, df.getOWLDeclarationAxiom(df.getOWLClass(IRI.create(FOAF + "Person"))));
		manager.addAxiom(ontology, df.getOWLDeclarationAxiom(df.getOWLObjectProperty(IRI.create(FOAF + "knows"))));
		manager.addAxiom(ontology, df.getOWLDeclarationAxiom(df.getOWLDataProperty(IRI.create(FOAF + "name"))));

		DatasetsStatsList list = DatasetsStatsUtil.createDatasetsStatsListFromRDFModels(
				DatasetsManager.loadDatasetsStatistics(), ontology);
		assertEquals(2, list.getDatasetsStatsListSize());

		DatasetStatsListElement a = list.getDatasetStatsListElementAt(0);
		assertEquals("people-a", a.getDatasetURI());
		assertEquals("1000", a.getTotalTriples());
		assertEquals("585", a.getTriplesVocabulary()); // Person 150 + knows 300 + name 135
		assertEquals("3", a.getEntitiesNo());
		assertEquals("58.5", a.getPercentTriples());
		assertEquals(new TreeSet<String>(Arrays.asList(FOAF + "Person", FOAF + "knows", FOAF + "name")),
				new TreeSet<String>(a.getEntities()));
		assertTrue(a.hasSummary());

		DatasetStatsListElement b = list.getDatasetStatsListElementAt(1);
		assertEquals("100", b.getTriplesVocabulary()); // Person 50 + name 50; foaf:made is not declared
		assertEquals("20", b.getPercentTriples());
		assertFalse(b.hasSummary());
	}

	@Test
	public void summariesOfLengthOneAndTwoBecomeCsv() throws Exception {
		DatasetsManager.convertDataSummaryRSToCSV("people-a_summary.xml");
		List<String> lines = Files.readAllLines(new File("people-a_summary.csv").toPath());
		assertEquals("Type1,Property1,Type2,Count", lines.get(0));
		assertEquals(FOAF + "Person," + FOAF + "knows," + FOAF + "Person,300", lines.get(1));
		assertEquals(4, lines.size());

		DatasetsManager.convertDataSummaryRSToCSV("people-a_summary2.xml");
		lines = Files.readAllLines(new File("people-a_summary2.csv").toPath());
		assertEquals("Type1,Property1,Type2,Property2,Type3,Count", lines.get(0));
		assertEquals(FOAF + "Person," + FOAF + "knows," + FOAF + "Person," + FOAF + "member," + FOAF + "Organization,25",
				lines.get(1));
		assertEquals(3, lines.size());
	}

	@Test
	public void storageIndexIsReadWithoutItsCommentLines() throws Exception {
		assertEquals(Arrays.asList("people-a.xml", "people-b.xml"),
				PropertiesReader.getInstance().getDatasetsFilesInStorage());
	}

	@Test
	public void fileMissingFromCacheAndRepositoryFails() throws Exception {
		// the repository is reached through a proxy port on which nothing listens
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closedPort));
		try {
			DatasetsManager.loadDatasetSummaryVectorLength1ByFileName("people-c_summary.xml");
			fail("a missing file was not reported");
		} catch (Exception expected) {
			assertFalse(new File(PropertiesReader.cacheDirectory, "people-c_summary.xml").exists());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
