/*
 * Holds the RDF vocabulary for dataset statistics: one namespace and the predicates built from it,
 * which statistics models use both when written and when read.
 */
package cz.ixlavo.bannotation.plugin.dataset;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;

public class BANNOTSTATS {
    
    protected static final String uri = "http://bannot-stats.example/bannot-stats#";
    
    public static String getURI() {
        return uri;
    }
    
    /**
     * Serves only to mint these Property objects; no statements are ever added to it.
     */
    private static Model model = ModelFactory.createDefaultModel();
    public static final Property DATASETNAME = model.createProperty( uri, "DatasetName" );
    public static final Property TRIPLES = model.createProperty( uri, "Triples" );
    public static final Property ENTITYPARTITIONS = model.createProperty( uri, "EntityPartitions" );
    public static final Property ENTITYURI = model.createProperty( uri, "EntityURI" );
    /**
     * Properties match by full URI, so stored statistics must use this exact local-name casing.
     */
    public static final Property ENTITYTRIPLES = model.createProperty( uri, "Entitytriples" );
    public static final Property VERSION = model.createProperty( uri, "Version" );
    
}
