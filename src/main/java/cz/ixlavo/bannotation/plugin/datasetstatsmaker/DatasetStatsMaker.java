/*
 * Command-line entry point that picks one statistics job by the first argument and runs it inside
 * a single try block. "convert" passes pairs of files from a directory to rdfcat with N-Triples
 * output. "void" loads a graph in a named syntax and derives VoID statistics from it. "results"
 * prints a loaded statistics model, and "ToCSV" converts a summary. "transformStats" rebuilds
 * every stored statistics model into a new model and writes it out as "<name>.new".
 */
package cz.ixlavo.bannotation.plugin.datasetstatsmaker;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

import cz.ixlavo.bannotation.plugin.dataset.BANNOTSTATS;
import cz.ixlavo.bannotation.plugin.dataset.DatasetStats;
import cz.ixlavo.bannotation.plugin.dataset.DatasetsManager;
import cz.ixlavo.bannotation.plugin.dataset.PropertiesReader;
import cz.ixlavo.bannotation.plugin.serialisation.JenaSerialisationDataset;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jena.rdfcat;

import org.apache.jena.atlas.logging.Log;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.riot.RDFLanguages;

public class DatasetStatsMaker {
	public static void main(String[] args) {
		// The operation argument is required; with no arguments this line throws before the try
		// block is reached.
		String operation = args[0];
		String graphURI = null;
		String datasetName = null;
		String format = null;
		// The remaining arguments are positional: path or graph URI, then syntax name, then
		// dataset name. Any that are missing stay null.
		if (args.length > 1) {
			graphURI = args[1];
		}
		if (args.length > 2) {
			format = args[2];
		}
		if (args.length > 3) {
			datasetName = args[3];
		}

		// Initialise logging 
		System.out.println("Initialising logging...");
		PropertiesReader.getInstance();

		Model model = null;

		Log.info(DatasetStatsMaker.class, "Testing logging...");

		try {
			// The operations are separate ifs rather than else-ifs, but only one can match because
			// they compare the same string to different names.
			if (operation.equals("convert") && graphURI != null) {
				File dir = new File(graphURI);
				// File.list returns null when the path is not a readable directory; the loop then
				// fails and the error ends in the catch block.
				String files[] = dir.list();
				// concatenate every two files inside the dir 
				for ( int i = 0; i < files.length; i = i + 2 ) {
					// This guard skips an unpaired last file. With 5 files, i takes the values 0,
					// 2 and 4, and at 4 the fifth file has no partner. Pairing follows File.list
					// order, which is unspecified.
					if (i != files.length - 1 ) {
						System.out.println("processing files " + files[i] + " " + files[i+1]);
						rdfcat.main(new String[]{"-in","x", "-out", "ntriple",
							dir +"/"+ files[i], dir +"/"+ files[i+1]});
					}
				}
			}
			if (operation.equals("void") && format != null && datasetName != null ) {
				// The format string is resolved through RIOT's language short names, and the same
				// argument serves as the source to load.
				model = RDFDataMgr.loadModel(graphURI, RDFLanguages.shortnameToLang(format));
				VoidDatasetStatisticsRetriever.createVoidDatasetStatistics(model, datasetName);
			}
			if (operation.equals("results")) {
				model = JenaSerialisationDataset.loadDatasetModelFromRDF(graphURI);
				DatasetStats stats = new DatasetStats(model);
				stats.parseDatasetEntitiesStatistics();
				System.out.println("Statistics for dataset: " + stats.getDatasetName());
				System.out.println("Total number of triples: " + stats.getTotalNumberOfTriples());
				System.out.println("Properties and classes statistics:");
				stats.printDatasetStats(true);
			}
			if (operation.equals("ToCSV")) {
				DatasetsManager.convertDataSummaryRSToCSV(graphURI);	
			}
			if (operation.equals("transformStats")) {
				// load all available datasets
				Vector<Model> models = DatasetsManager.loadDatasetsStatistics();
				for ( int i = 0; i < models.size(); i++) {
					// transform each individually
					Model datasetModel = models.get(i);	
					Model transformedModel = ModelFactory.createDefaultModel();
					transformedModel.setNsPrefix("bannot", BANNOTSTATS.getURI());
					DatasetStats statsModel = new DatasetStats(datasetModel);
					// top resource is identified as file:///name.xml
					String datasetStatsName = statsModel.getDatasetName();
					// A stats version of -1 is stored as 0 in the rebuilt model.
					int version = statsModel.getStatsVersion();
					if (version == -1) 
						version = 0;
					Resource topResource = transformedModel.createResource("file:///"+datasetStatsName + ".xml")
						.addProperty(BANNOTSTATS.DATASETNAME,datasetStatsName )
						.addProperty(BANNOTSTATS.TRIPLES,transformedModel.createTypedLiteral(statsModel.getTotalNumberOfTriples()))
						.addProperty(BANNOTSTATS.VERSION,transformedModel.createTypedLiteral(version));
	
					// The entity statistics are parsed here, before getStats() is read below, the
					// same order the results branch uses.
					statsModel.parseDatasetEntitiesStatistics();
					//re-add all stats
					HashMap<String,Long> statsMap = statsModel.getStats(); 
					for (Map.Entry<String,Long> entry: statsMap.entrySet()) {
						String nodeName = entry.getKey();
						long card = entry.getValue();
						// Each map entry becomes its own blank node carrying the entity URI and
						// its count, and is linked from the top resource. A map with 3 entries
						// yields 3 partition nodes.
						Resource entityPartitionResource = transformedModel.createResource()
							.addProperty(BANNOTSTATS.ENTITYURI, nodeName)
							.addProperty(BANNOTSTATS.ENTITYTRIPLES,transformedModel.createTypedLiteral(card));
						topResource.addProperty(BANNOTSTATS.ENTITYPARTITIONS, entityPartitionResource);
					}
					// The rebuilt model is handed to statsModel, and statsModel is the object
					// written next.
					statsModel.createStatsModelFromModel(transformedModel);
					// write the transformed stats to a new file
					JenaSerialisationDataset.writeDatasetStatsModelToRDF(statsModel, datasetStatsName + ".new");
				}
			}
		} catch (Exception e) {
			// Any failure in any operation ends here. The trace is printed, remaining work such as
			// later datasets in transformStats is abandoned, and main returns normally.
			e.printStackTrace();
		}												
	}
}
