/*
 * Saves and reloads preprocessed dataset data with Jena: the two writers dump a DatasetStats model
 * as abbreviated RDF/XML into the datasets directory, while the two loaders read from the cache
 * directory, one into an RDF Model and one into a SPARQL result set. Each file path is built by
 * plain string concatenation of a directory and a name.
 */
package cz.ixlavo.bannotation.plugin.serialisation;

import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.query.ResultSetFactory;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.sparql.SystemARQ;
import com.hp.hpl.jena.util.FileManager;

import cz.ixlavo.bannotation.plugin.dataset.DatasetStats;
import cz.ixlavo.bannotation.plugin.dataset.PropertiesReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.jena.atlas.logging.Log;

/**
 * Serialisation and de-serialisation of instances of preprocessed dataset.
 * Uses Apache Jena API to write processed datasets to a RDF files. Loads the
 * serialised datasets for further evaluation.
 *
 */
public class JenaSerialisationDataset {

	/**
	 * Names the output file after the stats object's own dataset name.
	 */
	public static void writeDatasetStatsModelToRDF(DatasetStats ds) throws Exception {

		String datasetName = ds.getDatasetName();

		FileOutputStream fos = null;
		try {
			// The directory string is joined directly to the name, so it must end with a
			// separator: "out/" with "ds1" gives "out/ds1.xml".
			fos = new FileOutputStream(new File(PropertiesReader.datasetsDirectory + datasetName + ".xml"));
			ds.getModel().write(fos, "RDF/XML-ABBREV");
		} catch (FileNotFoundException e) {
			throw new Exception("I/O error while writing to XML file");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					throw new Exception("I/O error while closing file stream");
				}
			}
		}
	}

	/**
	 * Same write as the single-argument version, but the caller chooses the file name instead of
	 * using the name stored in ds.
	 */
	public static void writeDatasetStatsModelToRDF(DatasetStats ds, String datasetName) throws Exception {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(PropertiesReader.datasetsDirectory + datasetName + ".xml"));
			ds.getModel().write(fos, "RDF/XML-ABBREV");
		} catch (FileNotFoundException e) {
			throw new Exception("I/O error while writing to XML file");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					throw new Exception("I/O error while closing file stream");
				}
			}
		}
	}

	/**
	 * Reads from the cache directory rather than the datasets directory the writers use, so a
	 * freshly written file is only found here if it is also placed in the cache.
	 */
	public static Model loadDatasetModelFromRDF(String datasetFileName) throws Exception {
		Log.info(JenaSerialisationDataset.class, "Loading RDF model for " + datasetFileName);

		Model model = ModelFactory.createDefaultModel();

		// read the RDF/XML model from the file
		InputStream in = FileManager.get().open(PropertiesReader.cacheDirectory + datasetFileName);
		// FileManager.open returns null rather than throwing when the file cannot be located.
		if (in == null) {
			throw new IllegalArgumentException("File: " + PropertiesReader.cacheDirectory + datasetFileName
					+ " not found");
		}

		try {
			model.read(in, null);
		} finally {
			in.close();
		}

		return model;
	}

	public static ResultSet loadDatasetSummary(String datasetFileName) throws Exception {
		Log.info(JenaSerialisationDataset.class, "Loading RDF summary model for " + datasetFileName);

		ResultSet rs = null;
		// read the XML result set from the file
		InputStream in = FileManager.get().open(PropertiesReader.cacheDirectory + datasetFileName);

		if (in == null) {
			throw new IllegalArgumentException("File: " + PropertiesReader.cacheDirectory + datasetFileName
					+ " not found");
		}

		// This is a static ARQ setting, so switching it to SAX parsing also affects any later XML
		// result parsing in the process.
		SystemARQ.UseSAX = true;
		try {
			ResultSet rstemp = ResultSetFactory.fromXML(in);
			// The copy pulls every row into memory, which is needed because the input stream is
			// closed in the finally block before the caller iterates.
			rs = ResultSetFactory.copyResults(rstemp);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.fatal(JenaSerialisationDataset.class, ex.getMessage());
			throw ex;
		} finally {
			in.close();
		}
		return rs;
	}

}
