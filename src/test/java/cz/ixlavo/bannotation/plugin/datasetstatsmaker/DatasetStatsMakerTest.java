package cz.ixlavo.bannotation.plugin.datasetstatsmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.ixlavo.bannotation.plugin.dataset.DatasetStats;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.jena.riot.RDFDataMgr;
import org.junit.Test;

public class DatasetStatsMakerTest {

	static final File SAMPLE_VOID = new File(System.getProperty("basedir"), "stubs/repository/void");

	@Test
	public void voidFileGivesDatasetStatisticsSummedOverPartitions() {
		new File("datasets").mkdirs();
		DatasetStatsMaker.main(new String[] { "void", new File(SAMPLE_VOID, "people-a.ttl").getPath(), "TTL", "sample" });

		DatasetStats stats = new DatasetStats(RDFDataMgr.loadModel("datasets/sample.xml"));
		stats.parseDatasetEntitiesStatistics();
		assertEquals("sample", stats.getDatasetName());
		// the largest void:triples of the two void:Dataset nodes
		assertEquals(1000, stats.getTotalNumberOfTriples());
		// foaf:Person is partitioned in both datasets: 120 + 30 entities
		assertEquals(Long.valueOf(150), stats.getStats().get("http://xmlns.com/foaf/0.1/Person"));
		assertEquals(Long.valueOf(300), stats.getStats().get("http://xmlns.com/foaf/0.1/knows"));
		assertEquals(5, stats.getStats().size());
	}

	@Test
	public void rdfCatPrintsEveryRdfXmlFileOfTheFolderAsNTriples() throws Exception {
		File dir = Files.createTempDirectory("rdfcat").toFile();
		for (String name : new String[] { "one", "two" }) {
			Files.write(new File(dir, name + ".rdf").toPath(), ("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
					+ " xmlns:ex=\"http://example.org/\"><rdf:Description rdf:about=\"http://example.org/" + name
					+ "\"><ex:p>" + name + "</ex:p></rdf:Description></rdf:RDF>").getBytes("UTF-8"));
		}
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			RdfCat.main(new String[] { dir.getPath() });
		} finally {
			System.setOut(out);
		}
		String ntriples = buffer.toString("UTF-8");
		assertTrue(ntriples, ntriples.contains("<http://example.org/one> <http://example.org/p> \"one\" ."));
		assertTrue(ntriples, ntriples.contains("<http://example.org/two> <http://example.org/p> \"two\" ."));
	}
}
