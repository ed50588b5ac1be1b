package cz.ixlavo.bannotation.plugin.dataset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Scanner;
import java.util.Vector;

import org.apache.jena.atlas.logging.Log;

/**
 * Properties reader which loads application specific properties from
 * config.properties file Singleton pattern is used, because we need only one
 * instance of the properties (files are loaded only once)
 *
 */
public class PropertiesReader {

	/**
	 * All state is static. The singleton only controls when the constructor runs.
	 */
	private static Properties prop = new Properties();
	private static String datasetStatisticsSelectQuery;
	private static String constructQuery;
	private static String datasetPropertiesSelectQuery;

	private static Vector<String> datasetList;
	private static Vector<String> datasetStorageFiles;
	private static Vector<String> datasetSummaryFiles;

	/**
	 * Folder name (dir name) containing application specific property files
	 * WITH trailing slash
	 */
	public static final String propDirectory = "props/";

	/**
	 * Folder name (dir name) containing datasets
	 */
	public static final String datasetsDirectory = "datasets/";

	/**
	 * Directory for caching
	 */
	public static String cacheDirectory = System.getProperty("user.home").concat("/.b-annot-cache/");
	

	/**
	 * Input stream for reading from configuration file
	 */
	private static InputStream inputStream;
	
	private boolean streamClosed = true;

	/**
	 * Private constructor for singleton class
	 */
	private PropertiesReader() {
		// Logging is set up before the config stream is opened.
		setJenaLog4JProperties();
		loadInputStream();
	}

	/**
	 * getResourceAsStream returns null when the file is not on the classpath. loadPropertiesFile
	 * then falls back to props/ relative to the working directory.
	 */
	private void loadInputStream() {
		inputStream = this.getClass().getClassLoader()
				.getResourceAsStream(propDirectory+"config.properties");

		streamClosed = false;
	}

	/**
	 * Tries the classpath first, then props/ in the working directory. The copy overwrites
	 * log4j.properties in the working directory. Log.setLog4j runs even if neither source was
	 * found.
	 */
	public void setJenaLog4JProperties() {
		// Copies log4j.properties from the props folder into the working
		// directory and then initialises the Jena logging
		OutputStream out = null;
		System.out.println("Loading log4j properties...");
        InputStream inputStream = this.getClass().getClassLoader()
                .getResourceAsStream(propDirectory+"log4j.properties");

        if(inputStream == null) {
        	System.out.println("Could not read log4j.properties from resource stream. Trying file input stream...");
        	try {
				inputStream = new FileInputStream(propDirectory+"log4j.properties");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
        }
        if(inputStream != null) {
        	System.out.println("log4j.properties read from resource stream.");
        	System.out.println("copying log4j.properties from /props...");
            try {
                out = new FileOutputStream(new File("log4j.properties"));
                int read = 0;
                byte[] bytes = new byte[1024];

                while ((read = inputStream.read(bytes)) != -1) {
                    out.write(bytes, 0, read);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                    if (out != null) {
                        out.flush();
                        out.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.setLog4j();
	}

	/**
	 * Creates the instance on first use
	 */
	private static class SingletonHolder {
		public static final PropertiesReader INSTANCE = new PropertiesReader();
	}

	/**
	 * Returns the singleton instance
	 *
	 * @return the singleton instance of the properties reader
	 */
	public static PropertiesReader getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Loads all required properties files (all files which should be read)
	 *
	 * @throws Exception if and error occurs during the files load
	 */
	private void loadProperties() throws Exception {
		// The stream is reopened only after closeInputStream, and only while the properties are
		// not loaded yet.
		if(streamClosed && prop.isEmpty()) {
		    loadInputStream();
		}
		loadPropertiesFile();
	}

	/**
	 * Loads configuration properties
	 *
	 * @throws Exception if and error occurs during configuration file load
	 */
	private void loadPropertiesFile() throws Exception {
		// Properties load once. An empty config leaves prop empty, so loading is retried on every
		// call.
		if (prop.isEmpty()) {
			if(inputStream==null) {
			  InputStream fileStream = new FileInputStream(propDirectory+"config.properties");
			  try {
			    prop.load(fileStream);
			  } finally {
			    fileStream.close();
			  }
			} else
			  prop.load(inputStream);
		}
	}

	/**
	 * The query file is read on the first call and cached in a static field.
	 */
	public String getDatasetStatisticSelectQuery() throws Exception {
		loadProperties();

		if (datasetStatisticsSelectQuery == null) {
			String queryFileName = (String) prop
					.get("sparql.select.dataset.statistics.query.filename");

			datasetStatisticsSelectQuery = readQueryFile(queryFileName);
		}

		return datasetStatisticsSelectQuery;
	}

	public String getDatasetGraphConstructQuery() throws Exception {
		loadProperties();

		if (constructQuery == null) {
			// With toString, a missing key throws NullPointerException. The cast-based getters
			// pass null on instead.
			String queryFileName = prop.get("sparql.construct.query.filename")
					.toString();

			constructQuery = readQueryFile(queryFileName);
		}

		return constructQuery;
	}

	public String getDatasetPropertiesSelectQuery() throws Exception {
		loadProperties();

		if (datasetPropertiesSelectQuery == null) {
			String queryFileName = prop
					.get("sparql.select.dataset.properties.filename")
					.toString();

			datasetPropertiesSelectQuery = readQueryFile(queryFileName);
		}

		return datasetPropertiesSelectQuery;
	}

	public Vector<String> getDatasetList() throws Exception {
		loadProperties();

		if (datasetList == null) {
			String datasetListFileName = (String) prop
					.get("datasetsList.filename");

			datasetList = readDatasetListFile(datasetListFileName);
		}

		return datasetList;
	}

	public Vector<String> getDatasetSummaryInStorage() throws Exception {
		loadProperties();

		if (datasetSummaryFiles == null) {
			String datasetSummaryIndexFileName = (String) prop
					.get("datasetSummaryIndex.filename");
			datasetSummaryFiles = readDatasetSummaryIndex(datasetSummaryIndexFileName);
		}

		return datasetSummaryFiles;
	}

	/**
	 * The next loadProperties call reopens the stream only if prop is not filled yet. Without the
	 * config on the classpath there is no stream to close.
	 */
	public void closeInputStream() throws Exception {
		if (inputStream != null)
			inputStream.close();
		streamClosed = true;
	}

	public Vector<String> getDatasetsFilesInStorage() throws Exception {
		loadProperties();

		if (datasetStorageFiles == null) {
			String datasetsStorageIndex = (String) prop
					.get("datasetsstorageindex.filename");
			datasetStorageFiles = readDatasetsStorageIndex(datasetsStorageIndex);
		}

		return datasetStorageFiles;
	}

	/**
	 * Not cached. Returns null when the key is absent.
	 */
	public String getMetaOntologyAnnotationURL() throws Exception {
		loadProperties();

		return (String) prop.get("annotation.metaontology.url");
	}

	/**
	 * Retrieves a scanner object for passed fileName (path WITHOUT props dir)
	 *
	 * @param fileName
	 * @return a scanner object of the passed file
	 * @throws Exception
	 *             if an I/O error occurs
	 */
	private Scanner getFileScanner(String fileName) throws Exception {
		Scanner scanner = null;

		// Checks the classpath first, then the file system relative to the working directory. A
		// missing file makes the Scanner constructor throw FileNotFoundException.
		InputStream is = this.getClass().getClassLoader()
				.getResourceAsStream(propDirectory + fileName);
		if (is == null) {
			scanner = new Scanner(new File(propDirectory + fileName));
		} else {
			scanner = new Scanner(is);
		}

		return scanner;
	}

	/**
	 * Reads in datasets file from passed file path
	 *
	 * @return a vector of file (dataset) paths which are present in the storage
	 * @throws Exception if and error occurs during file load
	 */
	private Vector<String> readDatasetsStorageIndex(String indexFile) throws Exception {
		Vector<String> res = new Vector<String>();
		String nextLine = null;

		Scanner scanner = getFileScanner(indexFile);

		// Lines starting with "#" are skipped. Blank lines are kept.
		while (scanner.hasNextLine()) {
			nextLine = scanner.nextLine();

			// allowing comments for properties files also
			if (!nextLine.startsWith("#"))
				res.add(nextLine);
		}

		scanner.close();

		return res;
	}

	/**
	 * Reads in content of a query file
	 *
	 * @param queryFileName
	 */
	private String readQueryFile(String queryFileName) throws Exception {
		Scanner scanner = getFileScanner(queryFileName);

		// Set the delimiter to the end of the input and read the whole query
		scanner.useDelimiter("\\z");
		String query = scanner.next();

		scanner.close();

		return query;
	}

	/**
	 * Reads in dataset list from file, datasets NOT mentioned in this file will
	 * be NOT be loaded !
	 *
	 * @param datasetListFileName
	 */
	private Vector<String> readDatasetListFile(String datasetListFileName) throws Exception {
		Vector<String> res = new Vector<String>();
		String nextLine = null;

		Scanner scanner = getFileScanner(datasetListFileName);

		while (scanner.hasNextLine()) {
			nextLine = scanner.nextLine();

			// Lines starting with "#" are skipped and blank lines are kept, as in the storage
			// index.
			if (!nextLine.startsWith("#"))
				res.add(nextLine);
		}

		scanner.close();

		return res;
	}

	/**
	 * Reads in dataset summary index to Vector
	 *
	 * @param datasetSummaryIndexFileName
	 *            Name (with path) of the dataset summary index file
	 * @return Vector containing names of dataset summary dataset files
	 * @throws Exception when an I/O error occurs
	 */
	private Vector<String> readDatasetSummaryIndex(String datasetSummaryIndexFileName)
			throws Exception {
		Vector<String> res = new Vector<String>();
		String nextLine = null;

		Scanner scanner = getFileScanner(datasetSummaryIndexFileName);

		while (scanner.hasNextLine()) {
			nextLine = scanner.nextLine();

			// lines starting with ## are comments, empty lines are skipped
			if (!nextLine.startsWith("##") && nextLine.length() != 0)
				res.add(nextLine);
		}

		scanner.close();

		return res;
	}
}
