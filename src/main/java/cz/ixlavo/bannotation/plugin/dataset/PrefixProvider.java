/*
 * Holds three Jena models used only for their namespace prefix maps, shared through a lazily
 * created singleton. The constructor fills the bannot and bannot-obm models once. The all-prefix
 * model starts empty and gets prefixes only when loadAllPrefixes reads a remote RDF/XML file.
 * Every method except the two fixed getters works on the all-prefix model, so they see no loaded
 * prefixes until a load succeeds.
 */
package cz.ixlavo.bannotation.plugin.dataset;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.sparql.SystemARQ;

import cz.ixlavo.bannotation.plugin.ontology.BANNOTOBM;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.jena.atlas.logging.Log;

/**
 * Singleton providing access to prefixes
 */
public class PrefixProvider {

	/**
	 * Static fields are assigned by the private constructor; each loadAllPrefixes call replaces
	 * allPrefixModel, discarding any prefixes added earlier through setNSPrefix.
	 */
	private static Model allPrefixModel;
	private static Model bannotsStatsPrefixModel;
	private static Model bannotOBMPrefixModel;

	private PrefixProvider() {
		allPrefixModel = ModelFactory.createDefaultModel();
		bannotsStatsPrefixModel = ModelFactory.createDefaultModel();
		bannotOBMPrefixModel = ModelFactory.createDefaultModel();

		bannotsStatsPrefixModel.setNsPrefix("bannot", BANNOTSTATS.getURI());
		bannotOBMPrefixModel.setNsPrefix("bannot-obm", BANNOTOBM.getURI());

	}

	private void loadInputStream() {
		// A new empty model is created before fetching, so if opening the stream fails the
		// provider ends up with no loaded prefixes rather than the previous ones.
		allPrefixModel = ModelFactory.createDefaultModel();
        InputStream inputStream = null;

    	try {
    		inputStream = new URL("http://data.example/files/prefix-datasets/all.rdf").openStream();
    	} catch (MalformedURLException e) {
            Log.fatal(PrefixProvider.class, "Error reading prefix file");
            e.printStackTrace();
        } catch (IOException e) {
            Log.fatal(PrefixProvider.class, "Error reading prefix file");
            e.printStackTrace();
        }

        if (inputStream != null) {
        	// UseSAX is a static ARQ flag, so setting it here also affects other parsing in the
        	// same JVM.
        	SystemARQ.UseSAX = true;

        	try {
        		allPrefixModel.read(inputStream, "http://prefix.cc", "RDF/XML");
        		allPrefixModel.setNsPrefixes(allPrefixModel);
        	} finally {
        		try {
        			inputStream.close();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        }
	}

	/**
	 * The holder class is initialised on the first getInstance call, so the constructor runs
	 * exactly once, and class initialisation makes this thread-safe.
	 */
	private static class SingletonHolder {
		public static final PrefixProvider INSTANCE = new PrefixProvider();
	}

	public static PrefixProvider getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public Model getBAnnotStatsPrefixes() {
		return bannotsStatsPrefixModel;
	}

	public Model getBAnnotOBMPrefixes() {
		return bannotOBMPrefixModel;
	}

	public Model loadAllPrefixes() {
		loadInputStream();
		return allPrefixModel;
	}

	/**
	 * Arguments arrive as (uri, prefix) and are passed to Jena in its (prefix, uri) order.
	 */
	public void setNSPrefix(String uri, String prefix) {
		allPrefixModel.setNsPrefix(prefix, uri);
	}

	/**
	 * Returns Jena's short form: if prefix ex is bound to namespace N, then N followed by name
	 * becomes ex:name, and a resource matching no prefix comes back unchanged.
	 */
	public String setPrefixFor(String resource) {
		return allPrefixModel.shortForm(resource);
	}

	public String getPrefixForURI(String URI) {
		return allPrefixModel.getNsURIPrefix(URI);
	}

	public String expandPrefix(String resource) {
		return allPrefixModel.expandPrefix(resource);
	}
}
