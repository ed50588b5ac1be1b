package cz.ixlavo.bannotation.plugin.dataset;

import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.NodeIterator;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DatasetStats {
    
    private Model model;
    private HashMap<String,Long> stats;
    
    /**
     * Creates an empty statistics model.
     */
    public DatasetStats() {
        this.model = ModelFactory.createDefaultModel();
        this.stats = new HashMap<>();
    }
    
    /**
     * Creates a stats model with the given model.
     */
    public DatasetStats(Model inModel) {
        this.model = inModel;
        this.stats = new HashMap<>();
    }
    
    /**
     * Parse the model a save the resources names (key) and the related
     * entities triples cardinality number (value) to a Map.
     */
    public void parseDatasetEntitiesStatistics() {
        NodeIterator resIterator = this.model.listObjectsOfProperty(BANNOTSTATS.ENTITYPARTITIONS);
        while (resIterator.hasNext()) {
            RDFNode res = resIterator.next();
            Resource entityRes = res.asResource();
            String nodeName = getResourceNodeName(entityRes);
            long card = getResourceNodeCardinality(entityRes);
            
            if (this.stats.containsKey(nodeName))
                card += this.stats.get(nodeName);
            this.stats.put(nodeName, card);
        }
    }
    
    /**
     * @return Map with key = sub-graph resource name, value = N. of resource triples
     */
    public HashMap<String,Long> getStats() {
        return this.stats;
    }
    
    /**
     * Convert the Jena Result Set, loaded from the datasets' repository cache,
     * to a Jena Model.
     * @param inDatasetName name of the dataset
     * @param inDatasetStatistics result set with datasets resources statistics
     * @param inDatasetProperties result set with datasets properties
     */
    public void createStatsModelFromResultSet(String inDatasetName, ResultSet inDatasetStatistics, ResultSet inDatasetProperties) {
        Model modelFromRS = ModelFactory.createDefaultModel();
        // add namespaces prefixes
        modelFromRS.setNsPrefixes(PrefixProvider.getInstance().getBAnnotStatsPrefixes());
        // for storing dataset name
        Resource topResource = modelFromRS.createResource ("file:///" + inDatasetName + ".xml")
                                          .addProperty (BANNOTSTATS.DATASETNAME, inDatasetName);
        // add general dataset properties to root resource
        addDatasetProperties(topResource, inDatasetProperties);
        // add resource entities statistics
        addEntitiesStatistics(modelFromRS, topResource, inDatasetStatistics);
        this.model = modelFromRS;
    }
    
    /**
     * Set the DatasetStat model with the given model.
     * @param inModel dataset statistics model
     */
    public void createStatsModelFromModel(Model inModel) {
        this.model = inModel;
    }
    
    /**
     * Add general dataset properties to root resource.
     * @param topResource dataset (generic) resource
     * @param inDatasetProperties result set with datasets properties
     */
    private void addDatasetProperties(Resource topResource, ResultSet inDatasetProperties) {
        QuerySolution soln = null;
        
        if (inDatasetProperties.hasNext()) {
            soln = inDatasetProperties.next();
            // retrieve properties
            RDFNode nodeTriples = soln.get("triples");
        
            topResource.addProperty(BANNOTSTATS.TRIPLES, nodeTriples);
        }
    }
    
    /**
     * Add resource entities statistics to the model.
     * @param model jena stats model
     * @param topResource dataset (generic) resource
     * @param inEntitiesStatistics result set with datasets resources statistics
     */
    private void addEntitiesStatistics(Model model, Resource topResource, ResultSet inEntitiesStatistics) {
        QuerySolution soln = null;
        
        while (inEntitiesStatistics.hasNext())  {
            soln = inEntitiesStatistics.next();
            RDFNode nodeLabel = soln.get("label");
            RDFNode nodeCardinality = soln.get("Cardinality");
        
            // entity partition resource
            Resource entityPartitionResource = model.createResource().addProperty(BANNOTSTATS.ENTITYURI, nodeLabel)
                                                                     .addProperty(BANNOTSTATS.ENTITYTRIPLES, nodeCardinality);
            topResource.addProperty(BANNOTSTATS.ENTITYPARTITIONS, entityPartitionResource);
        }
    }
    
    public Model getModel() {
        return this.model;
    }
    
    public String getDatasetName() {
        NodeIterator datasetNameIterator = this.model.listObjectsOfProperty(BANNOTSTATS.DATASETNAME);
        RDFNode datasetNameNode = datasetNameIterator.next();
        return datasetNameNode.toString();
    }
    
    public int getTotalNumberOfTriples() {
        NodeIterator tripleIterator = this.model.listObjectsOfProperty(BANNOTSTATS.TRIPLES);
        RDFNode triplesNode = tripleIterator.next();
        Literal triplesNodeAsLit = triplesNode.asLiteral();
        return triplesNodeAsLit.getInt();
    }
    
    /**
     * If not specified in the model, returns -1.
     * @return B-Annotation index statistics version
     */
    public int getStatsVersion() {
        NodeIterator versionIterator = this.model.listObjectsOfProperty(BANNOTSTATS.VERSION);
        if (!versionIterator.hasNext()) {
            return -1;
        }
        RDFNode versionNode = versionIterator.next();
        Literal versionNodeAsLit = versionNode.asLiteral();
        return versionNodeAsLit.getInt();
    }
    
    /**
     * Set the dataset statistics version number.
     * @param version statistics of the dataset version number
     */
    public void setStatsVersion(int version) {
        // the top resource holds the dataset name, whether or not it has a version yet
        ResIterator resIterator = this.model.listSubjectsWithProperty(BANNOTSTATS.DATASETNAME);
        Resource topResource = resIterator.next();
        this.model = this.model.removeAll(topResource, BANNOTSTATS.VERSION, null);
        this.model.add(topResource, BANNOTSTATS.VERSION, this.model.createTypedLiteral(version));
    }
    
    /**
     * @return The number of triples found in the resources sub-graph.
     */
    public static long getEntitiesTriplesUsedInDataset(HashMap<String,Long> resources) {
        long entitiesCardinalities = 0;
        for (long card: resources.values()) {
            entitiesCardinalities += card;
        }
        return entitiesCardinalities;
    }
    
    /**
     * @param res resource node
     * @return Resource node name.
     */
    private String getResourceNodeName(Resource res) {
        Statement stmt = res.getProperty(BANNOTSTATS.ENTITYURI);
        RDFNode nodeName = stmt.getObject();
        return nodeName.toString();
    }
    
    /**
     * @param res resource node
     * @return Resource node triples cardinality, 
     * found in the B-Annotaion sub-graph repository.
     */
    private long getResourceNodeCardinality(Resource res) {
        Statement stmt = res.getProperty(BANNOTSTATS.ENTITYTRIPLES);
        RDFNode nodeCardinality = stmt.getObject();
        Literal nodeCardinalityAsLit = nodeCardinality.asLiteral();
        return nodeCardinalityAsLit.getLong();
    }
    
    /**
     * Print dataset resources statistics - resources URIs and
     * number of related triples.
     * @param sort if true, sort entities stats by entity URI
     */
    public void printDatasetStats(boolean sort) {
        int maxLength = 0;
        for (String key: this.stats.keySet()) {
            if (key.length() > maxLength)
                maxLength = key.length();
        }
        
        if (sort)
            stats = (HashMap<String, Long>) sortByKey(stats);
        for(Map.Entry<String,Long> entry : stats.entrySet()) {
            System.out.printf("%1$-" + maxLength + "s" + "\t" + "%2$s", entry.getKey(), entry.getValue());
            System.out.println();
        }
    }
    
    /**
     * Sorts the given map by its (String) keys.
     * @param map unsorted map
     * @return sorted map
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByKey(Map<K, V> map) {
        List<Map.Entry<K, V>> list = new LinkedList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare( Map.Entry<K, V> o1, Map.Entry<K, V> o2 ) {
                String i1 = (String) o1.getKey();
                String i2 = (String) o2.getKey();
                if (i1.compareTo(i2) > 0) return 1;
                else return -1;
            }
        });

        Map<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry: list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
    
}
