/*
 * Runs two SPARQL SELECT queries over a model of VoID descriptions and passes both results to
 * DatasetsManager.writeDatasetStatistics under the given dataset name. One query totals counts per
 * class or property IRI across every void:Dataset; the other takes the largest declared triple
 * count. Results are copied into rewindable sets so their sizes can be checked, and nothing is
 * written when either set is empty.
 */
package cz.ixlavo.bannotation.plugin.datasetstatsmaker;

import com.hp.hpl.jena.query.ARQ;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.query.ResultSetRewindable;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.sparql.mgt.Explain;

import cz.ixlavo.bannotation.plugin.dataset.DatasetsManager;

public class VoidDatasetStatisticsRetriever {

	/**
	 * Class partitions contribute void:entities and property partitions contribute void:triples,
	 * both bound to the same variables, so one SUM merges them per IRI. A property listed with 10
	 * and 5 triples in two datasets gives one row of 15.
	 */
	private static String entitiesSPARQLQuery = 
			"prefix void: <http://rdfs.org/ns/void#>\n" +
					"select ?label (sum(?partialCardinality) as ?Cardinality)\n"+   
					"where {\n" +
					"?s a void:Dataset .\n" +
					"{?s void:classPartition ?classbag .\n" +
					"?classbag void:class ?label .\n" +
					"?classbag void:entities ?partialCardinality .}\n" +
					"UNION\n" +
					"{?s void:propertyPartition ?propertybag .\n" +
					"?propertybag void:property ?label .\n" +
					"?propertybag void:triples ?partialCardinality .}\n" +
					"}\n" +
					"GROUP BY (?label)\n" +
					"ORDER BY DESC(?label)";


	/**
	 * This uses MAX rather than SUM. For datasets declaring 100 and 40 triples the result is 100.
	 */
	private static String totalTriplesSPARQLQuery = 
			"prefix void: <http://rdfs.org/ns/void#>\n" + 
					"select (max(?partialTriples) as ?triples)\n"  +
					"where {\n" +
					"?s a void:Dataset .\n" +
					"?s void:triples ?partialTriples .\n" +
					"}\n";


	public static void createVoidDatasetStatistics(Model model, String datasetName) throws Exception {

		ResultSet entitiesStatistics = null;
		ResultSet datasetProperties = null;

		QueryExecution entitiesqexec = null;
		QueryExecution datasetpropsqexec = null;

		// This sets ARQ's execution logging globally, so it affects every later query in the JVM,
		// not just these two.
		ARQ.setExecutionLogging(Explain.InfoLevel.ALL) ;

		// build the dataset entities and total triples SPARQL queries
		Query entitiesquery = QueryFactory.create(entitiesSPARQLQuery);
		Query datasetpropsquery = QueryFactory.create(totalTriplesSPARQLQuery);

		entitiesqexec = QueryExecutionFactory.create(entitiesquery, model);
		datasetpropsqexec = QueryExecutionFactory.create(datasetpropsquery, model);

		entitiesqexec.getContext().set(ARQ.symLogExec, Explain.InfoLevel.ALL);
		datasetpropsqexec.getContext().set(ARQ.symLogExec, Explain.InfoLevel.ALL);

		entitiesStatistics = entitiesqexec.execSelect();
		datasetProperties = datasetpropsqexec.execSelect();

		if (entitiesStatistics != null && datasetProperties != null) {
			// Copying reads each result stream fully into memory, which allows size() to be taken
			// and the rows to be read again by the writer.
			ResultSetRewindable entitiesRsrw = ResultSetFactory.copyResults(entitiesStatistics);
			ResultSetRewindable propsRsrw = ResultSetFactory.copyResults(datasetProperties);
			if ((entitiesRsrw.size() == 0) || (propsRsrw.size() == 0)) {
				System.out.println("Result sets for statistics or properties are empty, nothing to write");
				return;
			}
			DatasetsManager.writeDatasetStatistics(datasetName,entitiesRsrw,propsRsrw);
			entitiesqexec.close();
			datasetpropsqexec.close();
		} else 
			System.out.println("Failed to refresh datasets statistics from graphs");
	}
}
