/*
 * Keeps the handlers of one measurement in mutable fields, each with a setter that returns the
 * controller, plus three members the controller makes itself and never replaces: the
 * last-configuration storage, the close action and the date formatter. Other code reaches the
 * controller through a container's properties, as StartMeasurement and
 * LastMeasurementConfigurationStorage.store do with mc.getProperties().getMcc(), and then fetches
 * the handler it needs by getter. A handler that was never set reads back as null, so every
 * handler a caller uses must be wired in before that call. The nested storage writes a container's
 * configuration to a separate file while keeping the file manager's working file unchanged, then
 * notifies its refresher.
 */
package com.dradara.measurement.handlers;

import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.measurement.handler.FrameWindowBuilder;
import com.dradara.esra.winst.measurement.handler.McChartHandler;
import com.dradara.measurement.configurationdata.datasource.DataSourceHandlerContainer;
import com.dradara.measurement.handlers.actions.StartMeasurement;
import com.dradara.measurement.handlers.chart.pdf.EsraPrintHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.ChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.DisplayConfigurationHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationFileHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationHandler;
import com.dradara.measurement.handlers.connection.IConnectionHandler;
import com.dradara.measurement.handlers.datastorage.IDataBaseHandler;
import com.dradara.measurement.handlers.filehandlers.ILastConfigRefresher;
import com.dradara.measurement.handlers.filehandlers.IMeasurementCsvFileHandler;
import com.dradara.measurement.handlers.mpc.MPCHandler;
import com.dradara.measurement.service.ExtendedMeasurementServiceFactory;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.service.ServiceHandler;
import com.dradara.util.LogViewTransmitter;

import java.io.File;
import java.io.IOException;

/**
 * The hub of one measurement: it holds every handler the measurement works with, so that the
 * actions, views and file handlers reach each other through it. The setters return the
 * controller, so a new one is wired in one chain.
 */
public class MeasurementConfigurationController {

    /**
     * Used by LastMeasurementConfigurationStorage.store to write the MMC file; it must be set
     * before store runs, because store catches only IOException and a null handler would end it
     * with a NullPointerException.
     */
    private IMeasurementConfigurationFileHandler fileHandler;
    /**
     * Shared with the other handlers: StartMeasurement passes it to the database handler, and
     * store reads its working configuration file and sets it back after writing.
     */
    private FileManager fileManager;
    private IMeasurementCsvFileHandler csvFileHandler;
    private IMeasurementConfigurationHandler measurementConfigurationHandler;
    private ChannelGroupHandler channelGroupHandler;
    private ChannelHandler channelHandler;
    private DisplayConfigurationHandler displayConfigurationHandler;
    private DataSourceHandlerContainer dataSourceHandlerContainer;
    private IConnectionHandler connectionHandler;
    /**
     * StartMeasurement calls clear on it when the container already holds databases, and then
     * calls create for the new run.
     */
    private IDataBaseHandler dataBaseHandler;
    private FrameWindowBuilder frameWindowBuilder;
    private McChartHandler mcChartHandler;
    private ExtendedMeasurementServiceFactory measurementServiceFactory;
    private TransactionHandler transactionHandler;
    private MPCHandler mpcHandler;
    /**
     * StartMeasurement starts the measurement through it, and calls stop on it when start throws.
     */
    private ServiceHandler serviceHandler;
    private EsraPrintHandler printHandler;
    private StartMeasurement startMeasurement;
    private AbstractRecentMeasurementListener recentMeasListener;
    /**
     * Made once per controller and has no setter, so the file name and refresher set on it stay
     * for as long as the controller lives.
     */
    private final LastMeasurementConfigurationStorage lastMeasurementConfigurationStorage = new LastMeasurementConfigurationStorage();
    /**
     * Field initializers run before any setter, so CloseMeasurement receives this controller while
     * all its handler fields are still null.
     */
    private final CloseMeasurement closeMeasurement = new CloseMeasurement(this);
    private final DateFormatter dateFormatter = new DateFormatter();

    public IMeasurementConfigurationFileHandler getFileHandler() {
        return fileHandler;
    }

    /**
     * The setters in this class do no null checks: passing null simply clears the handler, and a
     * second call replaces the first one.
     */
    public MeasurementConfigurationController setFileHandler(IMeasurementConfigurationFileHandler fileHandler) {
        this.fileHandler = fileHandler;
        return this;
    }

    public FileManager getFileManager() {
        return fileManager;
    }

    public MeasurementConfigurationController setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
        return this;
    }

    public IMeasurementCsvFileHandler getCsvFileHandler() {
        return csvFileHandler;
    }

    public MeasurementConfigurationController setCsvFileHandler(IMeasurementCsvFileHandler csvFileHandler) {
        this.csvFileHandler = csvFileHandler;
        return this;
    }

    public IMeasurementConfigurationHandler getMeasurementConfigurationHandler() {
        return measurementConfigurationHandler;
    }

    public MeasurementConfigurationController setMeasurementConfigurationHandler(IMeasurementConfigurationHandler measurementConfigurationHandler) {
        this.measurementConfigurationHandler = measurementConfigurationHandler;
        return this;
    }

    public ChannelGroupHandler getChannelGroupHandler() {
        return channelGroupHandler;
    }

    public MeasurementConfigurationController setChannelGroupHandler(ChannelGroupHandler channelGroupHandler) {
        this.channelGroupHandler = channelGroupHandler;
        return this;
    }

    public ChannelHandler getChannelHandler() {
        return channelHandler;
    }

    public MeasurementConfigurationController setChannelHandler(ChannelHandler channelHandler) {
        this.channelHandler = channelHandler;
        return this;
    }

    public DisplayConfigurationHandler getDisplayConfigurationHandler() {
        return displayConfigurationHandler;
    }

    public MeasurementConfigurationController setDisplayConfigurationHandler(DisplayConfigurationHandler displayConfigurationHandler) {
        this.displayConfigurationHandler = displayConfigurationHandler;
        return this;
    }

    public DataSourceHandlerContainer getDataSourceHandlerContainer() {
        return dataSourceHandlerContainer;
    }

    public MeasurementConfigurationController setDataSourceHandlerContainer(DataSourceHandlerContainer dataSourceHandlerContainer) {
        this.dataSourceHandlerContainer = dataSourceHandlerContainer;
        return this;
    }

    public IConnectionHandler getConnectionHandler() {
        return connectionHandler;
    }

    public MeasurementConfigurationController setConnectionHandler(IConnectionHandler connectionHandler) {
        this.connectionHandler = connectionHandler;
        return this;
    }

    public IDataBaseHandler getDataBaseHandler() {
        return dataBaseHandler;
    }

    public MeasurementConfigurationController setDataBaseHandler(IDataBaseHandler dataBaseHandler) {
        this.dataBaseHandler = dataBaseHandler;
        return this;
    }

    public FrameWindowBuilder getFrameWindowBuilder() {
        return frameWindowBuilder;
    }

    public MeasurementConfigurationController setFrameWindowBuilder(FrameWindowBuilder frameWindowBuilder) {
        this.frameWindowBuilder = frameWindowBuilder;
        return this;
    }

    public McChartHandler getMcChartHandler() {
        return mcChartHandler;
    }

    public MeasurementConfigurationController setMcChartHandler(McChartHandler mcChartHandler) {
        this.mcChartHandler = mcChartHandler;
        return this;
    }

    public ExtendedMeasurementServiceFactory getMeasurementServiceFactory() {
        return measurementServiceFactory;
    }

    public MeasurementConfigurationController setMeasurementServiceFactory(ExtendedMeasurementServiceFactory measurementServiceFactory) {
        this.measurementServiceFactory = measurementServiceFactory;
        return this;
    }

    public TransactionHandler getTransactionHandler() {
        return transactionHandler;
    }

    public MeasurementConfigurationController setTransactionHandler(TransactionHandler transactionHandler) {
        this.transactionHandler = transactionHandler;
        return this;
    }

    public MPCHandler getMpcHandler() {
        return mpcHandler;
    }

    public MeasurementConfigurationController setMpcHandler(MPCHandler mpcHandler) {
        this.mpcHandler = mpcHandler;
        return this;
    }

    public ServiceHandler getServiceHandler() {
        return serviceHandler;
    }

    public MeasurementConfigurationController setServiceHandler(ServiceHandler serviceHandler) {
        this.serviceHandler = serviceHandler;
        return this;
    }

    public EsraPrintHandler getPrintHandler() {
        return printHandler;
    }

    public MeasurementConfigurationController setPrintHandler(EsraPrintHandler printHandler) {
        this.printHandler = printHandler;
        return this;
    }

    public StartMeasurement getStartMeasurement() {
        return startMeasurement;
    }

    public MeasurementConfigurationController setStartMeasurement(StartMeasurement startMeasurement) {
        this.startMeasurement = startMeasurement;
        return this;
    }

    public AbstractRecentMeasurementListener getRecentMeasListener() {
        return recentMeasListener;
    }

    public MeasurementConfigurationController setRecentMeasListener(AbstractRecentMeasurementListener recentMeasListener) {
        this.recentMeasListener = recentMeasListener;
        return this;
    }

    public LastMeasurementConfigurationStorage getLastMeasurementConfigurationStorage() {
        return lastMeasurementConfigurationStorage;
    }

    public CloseMeasurement getCloseMeasurement() {
        return closeMeasurement;
    }

    public DateFormatter getDateFormatter() {
        return dateFormatter;
    }

    /**
     * Where the configuration of the last started measurement is kept, and the action to tell when
     * it changes.
     */
    public static class LastMeasurementConfigurationStorage {

        /**
         * Path of the file store writes; it must be set and have a parent directory before store
         * runs, because store calls new File(fileName).getParentFile().mkdirs().
         */
        private String fileName;
        /**
         * Optional; when it is null, store writes the file but notifies no one.
         */
        private ILastConfigRefresher refresher;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public ILastConfigRefresher getRefresher() {
            return refresher;
        }

        public void setRefresher(ILastConfigRefresher refresher) {
            this.refresher = refresher;
        }

        /**
         * Keeps the configuration of the container as the last configuration; the container goes
         * on working with its own file. The refresher is told afterwards.
         */
        public void store(MeasurementContainer mc) {
            // The controller is taken from the container and not from the object that owns this
            // storage, so the container's own file handler and file manager do the writing.
            MeasurementConfigurationController mcc = mc.getProperties().getMcc();
            FileManager fm = mcc.getFileManager();
            // Working file and type are read before the write because write is given fm; they are
            // set back on fm afterwards, on both the success and the failure path.
            File working = fm.getWorkingConfigurationFile();
            MeasurementFileType workingType = fm.getWorkingConfigurationFileType();
            try {
                // The boolean that mkdirs returns is ignored, and it is false when the directory
                // already exists, so an existing directory is no obstacle.
                new File(fileName).getParentFile().mkdirs();
                // No progress listener is passed, so the write reports no progress.
                mcc.getFileHandler().write(mc, ESRAFileTypes.MMC, new File(fileName), null, fm);
            } catch (IOException ex) {
                // A failed write is only logged with the file name; the working file is still set
                // back and the refresher still notified.
                LogViewTransmitter.create().println(16, "Cannot keep the last measurement configuration: " + fileName);
            }
            // Runs after the try block whatever the write did, so the container never keeps the
            // last-configuration file as its working file.
            fm.setWorkingConfigurationFile(working, workingType);
            // Notified even when the write failed, so the refresher may find the previous file or
            // no file.
            if (refresher != null) {
                refresher.refreshLastConfigurationAction();
            }
        }
    }
}
