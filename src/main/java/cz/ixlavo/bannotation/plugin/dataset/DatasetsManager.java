package cz.ixlavo.bannotation.plugin.dataset;

import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.util.FileManager;

import cz.ixlavo.bannotation.plugin.datasetsummary.DatasetSummaryPath;
import cz.ixlavo.bannotation.plugin.serialisation.JenaSerialisationDataset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import org.apache.jena.atlas.logging.Log;

public class DatasetsManager {
    
    public static void main (String [] args) {
        try {
            Vector<String> summaryFiles = 
                    filterDatasetSummariesFileDesc(getStoredDatasetSummariesFileDesc(), 2);
            for (int i = 0; i < summaryFiles.size(); i++)
                convertDataSummaryRSToCSV(summaryFiles.get(i));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Load (Jena Model) all B-Annotation indexed dataset
     * from the Cache repository. Dataset files missing in the Cache folder
     * will be first downloaded from the remote repository.
     * @return Jena model for each dataset's statistics index
     */
    public static Vector<Model> loadDatasetsStatistics () throws Exception {
        Vector <Model> models = new Vector <Model> ();
        Vector<String> files = getStoredDatasetsFilesDesc();
        if (files == null) {
            throw new Exception ("Cannot read datasets statistics index");
        }
        
        if (files.isEmpty()) {
            throw new Exception ("No datasets statistics available");
        }
        
        Log.info(DatasetsManager.class, "Found " + files.size() + " datasets");
        if (files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                String datasetFileName = files.get(i);
                Model model = null;
                try {
                    loadDatasetStatisticsFromCache(datasetFileName);
                }
                catch (Exception ex) {
                    Log.fatal(DatasetsManager.class, "Error while loading " + datasetFileName + " from file");
                }
            
                try {
                    model = JenaSerialisationDataset.loadDatasetModelFromRDF(datasetFileName);
                }
                catch (Exception ex) {
                    Log.fatal(DatasetsManager.class, "Error while loading RDF model of " + datasetFileName);
                }
            
                // a dataset whose model could not be loaded is left out
                if (model != null)
                    models.add(model);
            }
        }
        
        Log.info(DatasetsManager.class, "Loaded " + models.size() + " datasets models");
        
        return models;
    }
    
    /**
     * Load the given dataset statistic model.
     * @param datasetName the name of the data set
     * @return the statistic model of the data set
     * @throws Exception 
     */
    public static Model loadOneDatasetStatistics (String datasetName) throws Exception {
        String datasetFileName = getStoredDatasetFileDesc(datasetName);
        loadDatasetStatisticsFromCache(datasetFileName);
        return JenaSerialisationDataset.loadDatasetModelFromRDF(datasetFileName);
    }
    
    /**
     * Load the given dataset shallow statistics.
     * @param datasetName the name of the target dataset
     * @return ResultSet of shallow graph statistics
     * @throws Exception 
     */
    public static ResultSet loadDatasetSummaryByNameLength1 (String datasetName) throws Exception {
        String datasetFileName = getStoredDatasetSummaryLength1FileDesc(datasetName);
        loadDatasetStatisticsFromCache(datasetFileName);
        return JenaSerialisationDataset.loadDatasetSummary(datasetFileName);
    }
    
    /**
     * Load the given dataset deep statistics.
     * @param datasetName the name of the target dataset
     * @return ResultSet of deep graph statistics
     * @throws Exception 
     */
    public static ResultSet loadDatasetSummaryByNameLength2 (String datasetName) throws Exception {
        String datasetFileName = getStoredDatasetSummaryLength2FileDesc(datasetName);
        loadDatasetStatisticsFromCache(datasetFileName);
        return JenaSerialisationDataset.loadDatasetSummary(datasetFileName);
    }
    
    /**
     * Load the deep graph of the given dataset as vector.
     * @param datasetName the name of the target dataset
     * @return Vector of deep graph parts
     * @throws Exception 
     */
    public static Vector<DatasetSummaryPath> loadDatasetSummaryLength2 (String datasetName) throws Exception {
        ResultSet summaryRS = loadDatasetSummaryByNameLength2(datasetName);
        return DatasetsStatsUtil.createDatasetSummaryPathsLength2FromResultSet(summaryRS);
    }
    
    /**
     * Load specified dataset summary of length 2 as vector of DatasetSummaryPaths
     * @param fileName target graph file name
     * @return Vector of deep graph parts
     * @throws Exception 
     */
    public static Vector<DatasetSummaryPath> loadDatasetSummaryVectorLength2ByFileName (String fileName) throws Exception {
        return DatasetsStatsUtil.createDatasetSummaryPathsLength2FromResultSet(
                loadDatasetSummaryByFileName(fileName));
    }
    
    /**
     * Load specified dataset summary of length 1 as vector of DatasetSummaryPaths
     * @param fileName target graph file name
     * @return Vector of shallow graph parts
     * @throws Exception 
     */
    public static Vector<DatasetSummaryPath> loadDatasetSummaryVectorLength1ByFileName (String fileName) throws Exception {
        return DatasetsStatsUtil.createDatasetSummaryPathsLength1FromResultSet(
                loadDatasetSummaryByFileName(fileName));
    }
    
    /**
     * Load a specific dataset graph statistics.
     * @param fileName file name of the graph to be loaded
     * @return ResultSet of graph statistics
     * @throws Exception 
     */
    private static ResultSet loadDatasetSummaryByFileName (String fileName) throws Exception {
        loadDatasetStatisticsFromCache(fileName);
        return JenaSerialisationDataset.loadDatasetSummary(fileName);
    } 
    
    /**
     * Write dataset statistics.
     * @param inDatasetName name of the dataset to be retrieved
     * @param inDatasetStatistics entities statistics of the dataset
     * @param inDatasetProperties dataset properties
     * @throws Exception 
     */
    public static void writeDatasetStatistics(String inDatasetName, ResultSet inDatasetStatistics, 
            ResultSet inDatasetProperties) throws Exception {
        DatasetStats stats = new DatasetStats();
        stats.createStatsModelFromResultSet(inDatasetName, inDatasetStatistics, inDatasetProperties);
        JenaSerialisationDataset.writeDatasetStatsModelToRDF(stats);
    }
    
    /**
     * Load the given dataset statistics from the index repository cache.
     * If the file is not found locally, the file is loaded from the remote repository.
     * @param datasetFileName file name of the graph to be loaded
     * @throws Exception 
     */
    private static void loadDatasetStatisticsFromCache(String datasetFileName) throws Exception {
        InputStream in = FileManager.get().open(PropertiesReader.cacheDirectory + datasetFileName);
        if (in == null) {
            File cacheDirectoryFile = new File(PropertiesReader.cacheDirectory);
            if (!cacheDirectoryFile.exists()) {
                cacheDirectoryFile.mkdir();
                Log.info(DatasetsManager.class, "Cache directory not found, creating...");
            }
            
            Log.info(DatasetsManager.class, "File: " + PropertiesReader.cacheDirectory + datasetFileName + " not found, downloading from remote");
            try {
                getDatasetStatisticsFromRemote(datasetFileName);
                Log.info(DatasetsManager.class, "Downloading of: " + datasetFileName + " completed");
            }
            catch (Exception ex) {
                Log.fatal(DatasetsManager.class, "Error while downloading " + datasetFileName);
                throw new Exception();
            }
        }
        else {
            // the stream only checks presence in the cache
            in.close();
        }
    }
    
    /**
     * Get dataset statistics from remote repository.
     * @param datasetFileName file name of the graph to be downloaded
     * @throws Exception 
     */
    private static void getDatasetStatisticsFromRemote(String datasetFileName) throws Exception {
        InputStream is = null;
        FileOutputStream fout = null;
        boolean complete = false;
    try {
            is = new URL("http://datasets.example/public/files/B-Annotation-datasets/" + datasetFileName).openStream();
            fout = new FileOutputStream(new File(PropertiesReader.cacheDirectory + datasetFileName));
            byte data[] = new byte[4096];
            int count;
            while ((count = is.read(data)) > 0) {
                fout.write(data, 0, count);
            }
            complete = true;
        } finally {
            if (is != null) is.close();
            if (fout != null) fout.close();
            // a broken download would count as cached: the next load must download it again
            if (!complete) new File(PropertiesReader.cacheDirectory + datasetFileName).delete();
        }
    }
    
    /**
     * Get List of B-Annotaion indexes statistic files (dataset_name.xml) in the storage.
     * @return list of files that are stored in the storage.
     * @throws Exception 
     */
    private static Vector<String> getStoredDatasetsFilesDesc() throws Exception {
        PropertiesReader reader = PropertiesReader.getInstance();
        Vector<String> files = reader.getDatasetsFilesInStorage();
        return files;
    }
    
    /**
     * Retrieve the File Description of a specific B-Annotation index statistics.
     * @param datasetName the name of the target dataset
     * @return File Description of the indexes statistics, or null if not found
     * @throws Exception 
     */
    private static String getStoredDatasetFileDesc(String datasetName) throws Exception {
        Vector<String> files = getStoredDatasetsFilesDesc();
        String fileDesc = null;
        
        // search for file description in files vector
        for (int i = 0; i < files.size(); i++)
            if (files.elementAt(i).equals(datasetName + ".xml")) {
                fileDesc = files.elementAt(i);
                break;
            }
        return fileDesc;
    }
    
    /**
     * Retrieve the File Description of a specific B-Annotation depth 1 index summary.
     * @param datasetName the name of the target dataset
     * @return File Description of the index summary, or null if not found
     * @throws Exception 
     */
    public static String getStoredDatasetSummaryLength1FileDesc(String datasetName) throws Exception {
        Vector<String> files = getStoredDatasetSummariesFileDesc();
        String fileDesc = null;
        
        // search for file description in files vector
        for (int i = 0; i < files.size(); i++)
            if (files.elementAt(i).equals(datasetName + "_summary.xml")) {
                fileDesc = files.elementAt(i);
                break;
            }
        return fileDesc;
    }
    
    /**
     * Retrieve the File Description of a specific B-Annotation depth 2 index summary.
     * @param datasetName the name of the target dataset
     * @return File Description of the index summary, or null if not found
     * @throws Exception 
     */
    public static String getStoredDatasetSummaryLength2FileDesc(String datasetName) throws Exception {
        Vector<String> files = getStoredDatasetSummariesFileDesc();
        String fileDesc = null;
        
        // search for file description in files vector
        for (int i = 0; i < files.size(); i++)
            if (files.elementAt(i).equals(datasetName + "_summary2.xml")) {
                fileDesc = files.elementAt(i);
                break;
            }
        return fileDesc;
    }
    
    /**
     * Get List of B-Annotaion indexes summary files (dataset_name_summary.xml or dataset_name_summary2.xml) in the storage.
     * @return list of files that are stored in the storage.
     * @throws Exception 
     */
    private static Vector<String> getStoredDatasetSummariesFileDesc() throws Exception {
        PropertiesReader reader = PropertiesReader.getInstance();
        Vector<String> files = reader.getDatasetSummaryInStorage();
        return files;
    }
    
    /**
     * Filter B-Annotaion indexes summary files (dataset_name_summary.xml or dataset_name_summary2.xml).
     * @param files vector of file names
     * @param summaryType 1,2 - summary type
     * @return list of filtered files descriptions
     */
    private static Vector<String> filterDatasetSummariesFileDesc(Vector<String> files, int summaryType) {
        Vector<String> filteredFileDesc = new Vector<String>();
        if (summaryType == 1) {
            // add all shallow graph statistic file descriptions
            for (int i = 0; i < files.size(); i++) {
                if (files.elementAt(i).endsWith("_summary.xml")) {
                    filteredFileDesc.add(files.elementAt(i));
                }
            }
        }
        if (summaryType == 2) {
            // add all deep graph statistic file descriptions
            for (int i = 0; i < files.size(); i++) {
                if (files.elementAt(i).endsWith("_summary2.xml")) {
                    filteredFileDesc.add(files.elementAt(i));
                }
            }
        }
        
        return filteredFileDesc;
    }
    
    /**
     * Convert computed dataset summaries ResultSet to a simple .CSV file.
     * 
     * The parameter can be obtained from getStoredDatasetSummaryLength1FileDesc
     * or getStoredDatasetSummaryLength2FileDesc DatasetManager functions.
     * 
     * @param datasetSummaryFileName dataset summary file
     */
    public static void convertDataSummaryRSToCSV(String datasetSummaryFileName) 
            throws Exception {
        Vector<DatasetSummaryPath> datasetSummaryPaths = null;
        ResultSet summaryRS = DatasetsManager.loadDatasetSummaryByFileName(datasetSummaryFileName);
        
        FileWriter fw = new FileWriter(new File(datasetSummaryFileName.replace(".xml", ".csv")));
        try {
            if (datasetSummaryFileName.endsWith("2.xml")) {
                datasetSummaryPaths = DatasetsStatsUtil.createDatasetSummaryPathsLength2FromResultSet(summaryRS);
                fw.append("Type1,Property1,Type2,Property2,Type3,Count\n");
            }
            else {
                datasetSummaryPaths = DatasetsStatsUtil.createDatasetSummaryPathsLength1FromResultSet(summaryRS);
                fw.append("Type1,Property1,Type2,Count\n");
            }
            
            for (int j = 0; j < datasetSummaryPaths.size(); j++) {
                System.out.println(datasetSummaryPaths.get(j).toString());
                fw.write(datasetSummaryPaths.get(j).toString() + "\n");
            }
        } finally {
            fw.close();
        }
    }
}
