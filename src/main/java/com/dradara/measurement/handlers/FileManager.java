/*
 * Tracks the files made under one working folder in two lists: committed files, and files made
 * while a transaction is open. createFile adds each new file to whichever list is active, commit
 * moves the transaction files onto the committed list, rollBack deletes them, and cleanUp rolls
 * back and then deletes the committed files too. Alongside this, it stores the working
 * configuration and data files with their types, and a log collector.
 */
package com.dradara.measurement.handlers;

import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.util.sendreport.ILogCollector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of one measurement: its working folder, the configuration and data file it was
 * opened from or saved to, and the files created in it. Files created inside a transaction are
 * deleted again when it is rolled back.
 */
public class FileManager {

    /**
     * The sub-folders of the working folder.
     */
    public enum FOLDER_TYPE {
        /**
         * The only sub-folder kind. folderName is the directory name used under the working
         * folder.
         */
        DATA("data");

        private final String folderName;

        FOLDER_TYPE(String folderName) {
            this.folderName = folderName;
        }
    }

    private final File workingFolder;
    private final List<File> createdFiles = new ArrayList<File>();
    private final List<File> transactionFiles = new ArrayList<File>();
    private boolean inTransaction;
    private File workingConfigurationFile;
    private MeasurementFileType workingConfigurationFileType;
    private File workingDataFile;
    private MeasurementFileType workingDataFileType;
    private ILogCollector logCollector;

    public FileManager(String measPath) {
        workingFolder = new File(measPath);
    }

    /**
     * A new file of the given name in the sub-folder, which is made if missing.
     */
    public File createFile(FOLDER_TYPE type, String name) {
        File folder = new File(workingFolder, type.folderName);
        // The boolean result of mkdirs is not checked, so an existing folder and a failed creation
        // both go on to return the file.
        folder.mkdirs();
        // Only the path is built here; nothing is written to disk, so a later delete may find no
        // file to remove.
        File file = new File(folder, name);
        (inTransaction ? transactionFiles : createdFiles).add(file);
        return file;
    }

    public void beginTransaction() {
        // Calls are not counted: a second call just keeps the flag set, and a single commit or
        // rollBack ends the transaction.
        inTransaction = true;
    }

    /**
     * Keeps the files created since the transaction began.
     */
    public void commit() {
        createdFiles.addAll(transactionFiles);
        transactionFiles.clear();
        inTransaction = false;
    }

    /**
     * Deletes the files created since the transaction began.
     */
    public void rollBack() {
        // For example: create a, begin, create b, then rollBack deletes b only; a later cleanUp
        // deletes a.
        for (File file : transactionFiles) {
            // The delete result is ignored, so a file that was never written is skipped without
            // error.
            file.delete();
        }
        transactionFiles.clear();
        inTransaction = false;
    }

    /**
     * Deletes every file this manager created.
     */
    public void cleanUp() {
        // Rolling back first ends any open transaction, so its files are deleted too and files
        // created later go to the committed list.
        rollBack();
        for (File file : createdFiles) {
            file.delete();
        }
        // Clearing makes repeated calls harmless. The working file fields and the log collector
        // are left as they are.
        createdFiles.clear();
    }

    public File getWorkingConfigurationFile() {
        return workingConfigurationFile;
    }

    public MeasurementFileType getWorkingConfigurationFileType() {
        return workingConfigurationFileType;
    }

    /**
     * Records only the path and type; nothing is read or written.
     */
    public void setWorkingConfigurationFile(File file, MeasurementFileType type) {
        workingConfigurationFile = file;
        workingConfigurationFileType = type;
    }

    public File getWorkingDataFile() {
        return workingDataFile;
    }

    /**
     * Replaces both the path and the type together, so they always come from the same call.
     */
    public void setWorkingDataFile(File file, MeasurementFileType type) {
        workingDataFile = file;
        workingDataFileType = type;
    }

    public ILogCollector getLogCollector() {
        return logCollector;
    }

    /**
     * The collector that adds this measurement's logs to a sent report.
     */
    public void setLogCollector(ILogCollector logCollector) {
        this.logCollector = logCollector;
    }
}
