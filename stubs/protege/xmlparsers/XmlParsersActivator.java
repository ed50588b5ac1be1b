/*
 * STAND-IN part of Protege's launcher (see stubs/protege/start.sh); not part of the plug-in.
 * Felix registers no XML parser services, but the Eclipse extension registry reads the
 * plugin.xml files only through a SAXParserFactory service. This bundle registers a
 * namespace-aware SAXParserFactory and a DocumentBuilderFactory.
 */
package xmlparsers;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class XmlParsersActivator implements BundleActivator {

	public void start(BundleContext context) {
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		saxParserFactory.setNamespaceAware(true);
		context.registerService(SAXParserFactory.class.getName(), saxParserFactory, null);
		context.registerService(DocumentBuilderFactory.class.getName(), DocumentBuilderFactory.newInstance(), null);
	}

	public void stop(BundleContext context) {
	}
}
