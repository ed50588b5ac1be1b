/*
 * Turns Jena RDF models and SPARQL result sets into the statistics and summary-path objects used
 * by the dataset list. For each model, a DatasetStats is built and parsed. Its per-entity triple
 * counts are then matched by IRI string against the OWL ontology's signature. The matched counts,
 * the total, the percentage and a summary-file flag are packed into one list element. Both the
 * ontology match and the path-resource check go through getOWLObjectAsString, so only classes,
 * data properties, object properties and individuals can ever match. The two result-set readers
 * expect the SPARQL variables type1, p1, type2 and c, plus p2 and type3 for length-2 paths.
 */
package cz.ixlavo.bannotation.plugin.dataset;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFNode;

import cz.ixlavo.bannotation.plugin.datasetsummary.DatasetSummaryPath;
import cz.ixlavo.bannotation.plugin.ui.DatasetStatsListElement;
import cz.ixlavo.bannotation.plugin.ui.DatasetsStatsList;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.jena.atlas.logging.Log;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;

public class DatasetsStatsUtil {
    /**
     * Builds one list element per model, in the vector's index order, each against the same
     * ontology; an empty vector yields an empty list.
     */
    public static DatasetsStatsList createDatasetsStatsListFromRDFModels(
            Vector<Model> models, OWLOntology ontology) {
        DatasetsStatsList datasetsStatsList = new DatasetsStatsList();

        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            DatasetStatsListElement datasetStatsLE = createDatasetStatsListElementFromRDFModel(
                    model, ontology);

            datasetsStatsList.addDataset(datasetStatsLE);
        }

        return datasetsStatsList;
    }

    public static DatasetStatsListElement createDatasetStatsListElementFromRDFModel(
            Model model, OWLOntology ontology) {
        boolean hasSummary = false;
        DatasetStats stats = new DatasetStats(model);
        stats.parseDatasetEntitiesStatistics();

        String datasetName = stats.getDatasetName();
        Log.info(DatasetsStatsUtil.class, "Analysing dataset " + datasetName);

        int totalTriples = stats.getTotalNumberOfTriples();
        HashMap<String, Long> commonEntities = getEntitiesUsedInDataset(stats, ontology);
        // Only the matched entities are passed in, so dataset entities absent from the ontology
        // never add to the used-triple count.
        long triplesUsedInDataset = DatasetStats.getEntitiesTriplesUsedInDataset(commonEntities);
        Log.info(DatasetsStatsUtil.class,
                "Found " + triplesUsedInDataset + " triples used in the dataset");
        // Multiplying by 100f first makes the division floating point; e.g. 250 used of 1000 total
        // gives 25.0, and 1 of 3 gives 33.333…, which the formatter below shows as 33.33 with the
        // default locale's decimal separator.
        float percentage = (triplesUsedInDataset * 100f) / totalTriples;

        /** formating percentage */
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);

        // The summary flag becomes true only when a length-1 summary descriptor is found under the
        // dataset name; any exception is logged and leaves it false, so the analysis still returns
        // an element.
        try {
            if (DatasetsManager.getStoredDatasetSummaryLength1FileDesc(datasetName) != null) {
                hasSummary = true;
            }

        } catch (Exception e) {
            Log.fatal(DatasetsStatsUtil.class, "Error while determining dataset summary presence for dataset "
                            + datasetName);
        }

        Vector<String> entitiesFoundAsString = new Vector<String>();

        // Names are copied in HashMap iteration order, which is unspecified, so the listed entity
        // order may differ between runs.
        for (String entityName : commonEntities.keySet()) {
            entitiesFoundAsString.add(entityName);
        }

        // All numbers are handed over as strings; only the percentage goes through the formatter.
        DatasetStatsListElement datasetStatsLE = new DatasetStatsListElement(
                datasetName, String.valueOf(totalTriples), String.valueOf(triplesUsedInDataset),
                String.valueOf(commonEntities.size()), nf.format(percentage), entitiesFoundAsString,
                hasSummary);

        Log.info(DatasetsStatsUtil.class,
                "Finished analysing dataset #################################");

        return datasetStatsLE;
    }

    /**
     * Calculates common OWL entities (classes, properties, individual) between
     * the dataset ontology and read ontology
     *
     * @param stats Dataset statistics object
     * @param ontology Ontology to compare to dataset ontology
     * @return Nodes which are present in the dataset and also in the labels
     *         ontology
     */
    private static HashMap<String, Long> getEntitiesUsedInDataset(DatasetStats stats,
            OWLOntology ontology) {
        // Each dataset entry is compared by exact string equality against the IRI string of
        // signature entities until the first match, so the work grows with the product of both
        // sizes; a matched entry keeps its original count.
        HashMap<String, Long> commonEntities = new HashMap<String, Long>();

        /** Map is an alias for table (entity name, occurence) */
        Map<String, Long> entitiesStats = stats.getStats();

        /**
         * Entities are matched by their string ID
         */
        Set<OWLEntity> ontologyEntitiesSet = ontology.getSignature();

        for (Map.Entry<String, Long> entry : entitiesStats.entrySet()) {
            boolean found = false;

            String nodeName = entry.getKey(); /** entity name */
            long card = entry.getValue(); /** cardinality */

            Iterator<OWLEntity> entIter = ontologyEntitiesSet.iterator();
            while (entIter.hasNext()) {
                OWLEntity owlEntity = entIter.next();
                // Entity kinds that getOWLObjectAsString does not handle give null, which equals
                // never matches, so they are silently skipped.
                if (nodeName.equals(getOWLObjectAsString(owlEntity))) {
                    found = true;
                    Log.info(DatasetsStatsUtil.class, "Found entity " + nodeName
                            + " cardinality " + card);
                    break;
                }
            }

            if (found) {
                commonEntities.put(nodeName, card);
            }

        }

        return commonEntities;
    }

    /**
     * Returns true if pathResource (URI of an ontology entity) is present in
     * the passed ontology entities
     */
    public static boolean isSummaryPathResourceInCommonEntities(OWLOntology ontology,
            String pathResource) {
        // Only the ontology signature is searched, not any dataset statistics; the result is true
        // on the first exact IRI string match and false for an empty signature.
        boolean found = false;
        Set<OWLEntity> entitiesSet = ontology.getSignature();

        Iterator<OWLEntity> entIter = entitiesSet.iterator();
        while (entIter.hasNext()) {
            OWLEntity owlEntity = entIter.next();
            if (pathResource.equals(getOWLObjectAsString(owlEntity))) {
                found = true;
                Log.info(DatasetsStatsUtil.class, "Found path entity " + pathResource);
                break;
            }
        }

        return found;
    }

    /**
     * Consumes the result set, which cannot be iterated again afterwards; each solution becomes
     * one path from subject type via property to object type with its count c, kept in result
     * order.
     */
    public static Vector<DatasetSummaryPath> createDatasetSummaryPathsLength1FromResultSet(
            ResultSet results) {
        Vector<DatasetSummaryPath> paths = new Vector<DatasetSummaryPath>();

        /**
         * Write the results into the vector
         */
        QuerySolution soln = null;
        while (results.hasNext()) {
            soln = results.next();

            RDFNode subjTypeNode = soln.get("type1");
            RDFNode propNode = soln.get("p1");
            RDFNode objTypeNode = soln.get("type2");
            RDFNode countNode = soln.get("c");

            DatasetSummaryPath path = new DatasetSummaryPath(subjTypeNode, propNode, objTypeNode,
                    countNode);

            paths.add(path);
        }

        return paths;
    }

    /**
     * Same single pass as the length-1 reader, but each solution describes a two-hop chain type1,
     * p1, type2, p2, type3 with count c, passed to the six-argument constructor in that order.
     */
    public static Vector<DatasetSummaryPath> createDatasetSummaryPathsLength2FromResultSet(
            ResultSet results) {
        Vector<DatasetSummaryPath> paths = new Vector<DatasetSummaryPath>();

        QuerySolution soln = null;
        while (results.hasNext()) {
            soln = results.next();

            RDFNode type1Node = soln.get("type1");
            RDFNode prop1Node = soln.get("p1");
            RDFNode type2Node = soln.get("type2");
            RDFNode prop2Node = soln.get("p2");
            RDFNode type3Node = soln.get("type3");
            RDFNode countNode = soln.get("c");

            DatasetSummaryPath path = new DatasetSummaryPath(type1Node, prop1Node, type2Node,
                    prop2Node, type3Node, countNode);
            paths.add(path);
        }

        return paths;
    }

    /**
     * Returns the IRI string from toStringID for the four handled entity kinds and null for any
     * other kind, such as datatypes or annotation properties.
     */
    private static String getOWLObjectAsString(OWLEntity owlEntity) {
        if (owlEntity instanceof OWLClass) {
            OWLClass owlClass = owlEntity.asOWLClass();
            return owlClass.toStringID();
        } else if (owlEntity instanceof OWLDataProperty) {
            OWLDataProperty owlDataProperty = owlEntity.asOWLDataProperty();
            return owlDataProperty.toStringID();
        } else if (owlEntity instanceof OWLObjectProperty) {
            OWLObjectProperty owlObjectProperty = owlEntity.asOWLObjectProperty();
            return owlObjectProperty.toStringID();
        } else if (owlEntity instanceof OWLIndividual) {
            OWLIndividual owlIndividual = owlEntity.asOWLNamedIndividual();
            return owlIndividual.toStringID();
        }

        return null;
    }
}
