/*
 * Command-line tool that reads a vocabulary file into an OWL model. It counts the named classes
 * and the properties that belong to one fixed namespace, printing every listed item, the two
 * counts and their total.
 */
package cz.ixlavo.bannotation.plugin.dataset;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.util.List;

/**
 * Makes statistics about entities and properties specified in a vocabulary
 */
public class VocabularyStatsCalculator {

	/**
	 * Expects the word file, then a path and a Jena syntax name; with fewer arguments nothing
	 * happens, and the sparql branch does no work.
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			return;
		}

		String vocabularyStatsSource = args[0];

		if (vocabularyStatsSource.equals("file") && args.length > 2 && args[1] != null
				&& args[2] != null) {
			String vocabularyFileName = args[1]; // RDF/ XML/TURTLE file
			String vocModelType = args[2];

			calcStatsFromVocabularyFile(vocabularyFileName, vocModelType);
		}

		if (vocabularyStatsSource.equals("sparql")) {

		}
	}

	public static void calcStatsFromVocabularyFile(String vocabularyFileName,
			String vocModelType) {
		int classesNo = 0;
		int propertiesNo = 0;

		OntDocumentManager mgr = new OntDocumentManager();
        mgr.setProcessImports(false);

		// The spec is copied so that attaching the import-disabled document manager leaves the
		// shared OWL_MEM spec unchanged; with imports off, only definitions in the file itself are
		// listed.
		OntModelSpec spec = new OntModelSpec(OntModelSpec.OWL_MEM);
		spec.setDocumentManager(mgr);
		OntModel ontModel = ModelFactory.createOntologyModel(spec);

		ontModel.read(vocabularyFileName, null, vocModelType);
		
		String baseNS = "http://purl.org/dc/terms/";
		System.out.println("Base NS " + baseNS);

		ExtendedIterator<OntClass> classesIterator = ontModel.listNamedClasses();
		ExtendedIterator<OntProperty> propertiesIterator = ontModel.listAllOntProperties();
		
		List<OntClass> classesList = classesIterator.toList();
        int size = classesList.size();
        for (int i = 0; i < size; i++) {
            System.out.println(classesList.get(i).toString());
            // Every named class is printed, but only one whose namespace equals baseNS exactly is
            // counted.
            if (classesList.get(i).getNameSpace().equals(baseNS)) {
                classesNo++;
            }
        }
        
        List<OntProperty> propertiesList = propertiesIterator.toList();
        size = propertiesList.size();
        for (int i = 0; i < size; i++) {
            System.out.println(propertiesList.get(i).toString());
            if (propertiesList.get(i).getNameSpace().equals(baseNS)) {
            	propertiesNo++;
            }
        }
		
		classesIterator.close();
		propertiesIterator.close();
		
		System.out.println("classes: " + classesNo + "  properties: " + propertiesNo);

		// E.g. 4 matching classes and 11 matching properties print Total: 15.
		int total = classesNo + propertiesNo;

		System.out.println("Total: " + total);
	}
}
