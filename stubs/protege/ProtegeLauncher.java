/*
 * STAND-IN for Protege 4.3's launcher, which Maven Central does not serve; not part of the
 * plug-in. Run by stubs/protege/start.sh with Felix 4.0.3 and the Equinox supplement on the class
 * path. It writes the Felix settings that Protege 4.3 needs on this Java into <run>/felix.properties
 * and starts Felix, which starts the bundles in <run>/bundles (core) and <run>/plugins (Protege's
 * OWL editor and this plug-in: their install path contains "plugin").
 *
 * Usage: java ProtegeLauncher <run folder> <core bundle file names...>
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.module.ModuleDescriptor;
import java.util.Properties;
import java.util.TreeSet;
import java.util.jar.JarFile;

public class ProtegeLauncher {

	public static void main(String[] args) throws Exception {
		File run = new File(args[0]).getAbsoluteFile();

		// Felix 4.0.3 knows no JDK after 1.7: the JDK's packages other than java.* are listed here,
		// with those of the Equinox supplement, which the Equinox bundles import.
		TreeSet<String> jdkPackages = new TreeSet<String>();
		for (Module module : ModuleLayer.boot().modules()) {
			for (ModuleDescriptor.Exports exports : module.getDescriptor().exports()) {
				if (!exports.isQualified() && !exports.source().startsWith("java.")) {
					jdkPackages.add(exports.source());
				}
			}
		}
		String supplementPackages;
		try (JarFile jar = new JarFile(new File(run, "launch/org.eclipse.equinox.supplement.jar"))) {
			supplementPackages = jar.getManifest().getMainAttributes().getValue("Export-Package");
		}

		StringBuilder autoStart = new StringBuilder();
		for (int i = 1; i < args.length; i++) {
			autoStart.append(new File(run, "bundles/" + args[i]).toURI()).append(' ');
		}

		Properties felix = new Properties();
		felix.setProperty("org.osgi.framework.storage", new File(run, "felix-cache").getPath());
		felix.setProperty("org.osgi.framework.storage.clean", "onFirstInit");
		felix.setProperty("felix.service.urlhandlers", "false");
		felix.setProperty("org.osgi.framework.executionenvironment",
				"OSGi/Minimum-1.0,OSGi/Minimum-1.1,OSGi/Minimum-1.2,JRE-1.1,J2SE-1.2,J2SE-1.3,J2SE-1.4,J2SE-1.5,JavaSE-1.6,JavaSE-1.7,JavaSE-1.8");
		felix.setProperty("org.osgi.framework.system.capabilities",
				"osgi.ee; osgi.ee=\"OSGi/Minimum\"; version:List<Version>=\"1.0,1.1,1.2\","
				+ "osgi.ee; osgi.ee=\"JavaSE\"; version:List<Version>=\"1.0,1.1,1.2,1.3,1.4,1.5,1.6,1.7,1.8\"");
		felix.setProperty("org.osgi.framework.system.packages.extra", String.join(",", jdkPackages) + "," + supplementPackages);
		felix.setProperty("org.osgi.framework.bootdelegation", "sun.*,com.sun.*");
		felix.setProperty("felix.auto.start.1", autoStart.toString().trim());
		felix.setProperty("felix.auto.deploy.dir", new File(run, "plugins").getPath());
		felix.setProperty("felix.auto.deploy.action", "install,start");

		File config = new File(run, "felix.properties");
		try (OutputStream out = new FileOutputStream(config)) {
			felix.store(out, "written by ProtegeLauncher (stand-in)");
		}
		System.setProperty("felix.config.properties", config.toURI().toString());
		org.apache.felix.main.Main.main(new String[0]);
	}
}
