/*
 * Runs VocabularyStatsCalculator's command-line entry on a small Turtle vocabulary written to a
 * temporary file and checks what it prints to System.out, captured in a UTF-8 buffer. Every class
 * and property is expected on its own line, while the counts include only entities under the
 * dcterms namespace.
 */
package cz.ixlavo.bannotation.plugin.dataset;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class VocabularyStatsCalculatorTest {

	@Test
	public void everyEntityIsPrintedAndOnlyThoseInTheDcTermsNamespaceCounted() throws Exception {
		File vocabulary = File.createTempFile("vocabulary", ".ttl");
		Files.write(vocabulary.toPath(), ("@prefix dcterms: <http://purl.org/dc/terms/> .\n"
				+ "@prefix owl: <http://www.w3.org/2002/07/owl#> .\n"
				+ "@prefix ex: <http://example.org/> .\n"
				+ "dcterms:Agent a owl:Class . dcterms:LicenseDocument a owl:Class . ex:Thing a owl:Class .\n"
				+ "dcterms:creator a owl:ObjectProperty . dcterms:license a owl:ObjectProperty .\n"
				+ "dcterms:title a owl:DatatypeProperty . ex:size a owl:DatatypeProperty .\n").getBytes("UTF-8"));

		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The autoflush stream writes each print straight into the buffer.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			VocabularyStatsCalculator.main(new String[] { "file", vocabulary.getPath(), "TURTLE" });
		} finally {
			// The real System.out comes back in finally even if main throws.
			System.setOut(out);
		}
		String printed = buffer.toString("UTF-8");
		for (String entity : new String[] { "http://purl.org/dc/terms/Agent", "http://purl.org/dc/terms/LicenseDocument",
				"http://example.org/Thing", "http://purl.org/dc/terms/creator", "http://purl.org/dc/terms/license",
				"http://purl.org/dc/terms/title", "http://example.org/size" }) {
			assertTrue(printed, printed.contains(entity + "\n"));
		}
		// dcterms declares Agent and LicenseDocument as classes and creator, license and title as
		// properties, giving 2 and 3; ex:Thing and ex:size are printed but not counted.
		assertTrue(printed, printed.contains("classes: 2  properties: 3\n"));
		// The total is 2 + 3 = 5.
		assertTrue(printed, printed.contains("Total: 5\n"));
	}
}
