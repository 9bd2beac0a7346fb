/*
 * Opens a measurement data file or configuration file, chosen by path or through a file dialog,
 * and builds the controller that holds every handler the load uses. Both public open methods first
 * create a fresh controller with createConfigurationController and attach the recent-measurement
 * listener. They then pass control to loadMeasurement, which stores the controller on the
 * properties and the container and opens the file on a progress-dialog thread. The file extension
 * then decides between a chart window for a data file and the configuration panel for a
 * configuration file, with the UI work handed to KBSwingExecutor. A blank path, or an
 * UPDATE_NOT_POSSIBLE result, unregisters the exit action instead.
 */
package com.dradara.esra.winst.measurement.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.dbc.configurationdata.datasource.dbc.DBCDataSource;
import com.dradara.dbc.handlers.configurationdatahandlers.dbc.DBCDataSourceHandler;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuTchDataSource;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuV3DataSource;
import com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource.DcuTchDataSourceHandler;
import com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource.DcuV3DataSourceHandler;
import com.dradara.dgh03.configurationdata.datasource.DGH03DataSource;
import com.dradara.dgh03.handlers.configurationdatahandlers.dgh03.DGH03DataSourceHandler;
import com.dradara.encrypted.DefaultMeasurementConfigurationHandler;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.actions.MediatorAbstractAction;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.handlers.EsraChannelGroupHandler;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.handlers.configurationdatahandlers.projectdatasource.ProjectDataSourceHandler;
import com.dradara.esra.handlers.mpc.ESRAMcpMainViewFactory;
import com.dradara.esra.handlers.mpc.ESRAResourcePanelViewFactory;
import com.dradara.esra.handlers.mpc.ESRATabViewFactory;
import com.dradara.esra.ui.mcp.main.ESRAMCPMainView;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.measurement.ProjectMismatchException;
import com.dradara.esra.winst.measurement.connection.MeasurementConnectionHandler;
import com.dradara.esra.winst.measurement.handler.FrameWindowBuilder;
import com.dradara.esra.winst.measurement.handler.LogFileCollector;
import com.dradara.esra.winst.measurement.handler.McChartHandler;
import com.dradara.esra.winst.measurement.handler.MeasurementConfigFileHandler;
import com.dradara.esra.winst.measurement.handler.OpenMeasurementFile;
import com.dradara.esra.winst.measurement.handler.RecentMeasurementManager;
import com.dradara.esra.winst.options.MeasurementPropertiesHandler;
import com.dradara.gtm.configurationdata.datasource.GtmDataSource;
import com.dradara.gtm.handlers.configurationdatahandlers.gtm.GtmDataSourceHandler;
import com.dradara.measurement.actions.ActionResourceBundle;
import com.dradara.measurement.configurationdata.datasource.DataSourceHandlerContainer;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.TransactionHandler;
import com.dradara.measurement.handlers.chart.pdf.EsraPrintHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.ChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.DisplayConfigurationHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationFileHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MLSHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.handlers.configurationdatahandlers.expression.ExpressionDataSourceHandler;
import com.dradara.measurement.handlers.datastorage.IDataBaseHandler;
import com.dradara.measurement.handlers.datastorage.compound.CompoundDBHandler;
import com.dradara.measurement.handlers.datastorage.frame.MeasurementFrameDBHandler;
import com.dradara.measurement.handlers.filehandlers.ILastConfigRefresher;
import com.dradara.measurement.handlers.mpc.MPCHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.measurement.service.ExtendedMeasurementServiceFactory;
import com.dradara.measurement.service.ServiceHandler;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.main.IMCPListener;
import com.dradara.measurement.ui.mcp.resourcepanel.filter.ChannelSelectionKey;
import com.dradara.su06a.configurationdata.datasource.su06a.SU06ADataSource;
import com.dradara.su06a.handlers.configurationdatahandlers.su06a.SU06ADataSourceHandler;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.KBProgressBarDialog;
import com.dradara.util.standarddialog.ICommentReader;
import com.dradara.util.standarddialog.KBFileChooser;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.KBSwingExecutor;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The fields esraLevel, dcuLevel, measurementManager and lastConfigFilePath and the method
 * getExitAction are not declared here and come from MeasurementAction.
 */
public abstract class AbstractMeasurementLoadAction extends MeasurementAction {

    /**
     * All arguments go unchanged to MeasurementAction.
     */
    public AbstractMeasurementLoadAction(int actionType, String actionCategory, boolean visibleOnToolbar,
            int esraLevel, int dcuLevel, AccessChecker checker, boolean tempOperatorLic) {
        super(actionType, actionCategory, visibleOnToolbar, esraLevel, dcuLevel, checker, tempOperatorLic);
    }

    /**
     * Each supported file type adds a filter for its single extension and, if it has one, a
     * comment reader for that extension. A null descriptor list leaves only the filters from
     * addAllSupportedFilters. The chosen path comes back as a string, and a blank one makes
     * loadMeasurement unregister the exit action instead of loading.
     */
    private String chooseConfigurationFile(MeasurementProperties mProperties, IMeasurementConfigurationFileHandler fileHandler, String defaultSaveName) {
        KBFileChooser sd = mProperties.createStandardDialog(true, defaultSaveName, "meas");
        List<MeasurementFileType> fileDescriptors = fileHandler.getSupportedFileDescriptors();
        if (fileDescriptors != null) {
            for (MeasurementFileType fd : fileDescriptors) {
                ICommentReader commentReader = fd.getCommentReader();
                if (commentReader != null) {
                    sd.addCommentReader(commentReader, fd.getExtension());
                }
                sd.addFilter(fd.getDescription(), new String[]{fd.getExtension()});
            }
        }
        sd.addAllSupportedFilters();
        return sd.showDialogForPath();
    }

    /**
     * The name is used directly as the file path, so no dialog is shown, unlike
     * openMeasurementFile with a null file.
     */
    public void openMeasurementByName(MeasurementProperties mProperties, MeasurementContainer mc, String configFileName, boolean addToRecent) {
        MeasurementConfigurationController mcc = createConfigurationController(mc, mProperties.getMeasPath());
        mcc.setRecentMeasListener(RecentMeasurementManager.getInstance().getRecentMeasListener());
        loadMeasurement(mProperties, mcc, mc, configFileName, addToRecent);
    }

    /**
     * Each call builds a new controller, so nothing from a previously opened measurement's
     * handlers is reused.
     */
    public void openMeasurementFile(MeasurementProperties mProperties, MeasurementContainer mc, File file, boolean addToRecent) {
        MeasurementConfigurationController mcc = createConfigurationController(mc, mProperties.getMeasPath());
        mcc.setRecentMeasListener(RecentMeasurementManager.getInstance().getRecentMeasListener());
        
        String configFileName;
        // With no file given the user picks one, and the dialog's default name is the current
        // configuration's name, or null when the container has no mcd yet.
        if (file == null) {
            configFileName = chooseConfigurationFile(mProperties, mcc.getFileHandler(),
                    mc.getMcd() == null ? null : mc.getMcd().getName());
        } else {
            configFileName = file.getAbsolutePath();
        }

        loadMeasurement(mProperties, mcc, mc, configFileName, addToRecent);
    }

    /**
     * Convenience form that always adds the opened file to the recent list.
     */
    public void openMeasurementFile(MeasurementProperties mProperties, MeasurementContainer mc, File file) {
        openMeasurementFile(mProperties, mc, file, true);
    }

    /**
     * Only unregisters the exit action from the framework; it closes no view itself and does
     * nothing when there is no exit action.
     */
    private void closeMeasurement() {
        MeasurementExitAction mea = getExitAction();
        if (mea != null) {
            FrameWork.getInstance().unregisterExitAction(mea);
        }
    }

    /**
     * The controller is set on the properties and the properties on the container before loading,
     * because later code such as AddToProjectAction reaches the controller through
     * mc.getProperties().getMcc().
     */
    private void loadMeasurement(MeasurementProperties mProperties, MeasurementConfigurationController mcc, MeasurementContainer mc, String measFileName, boolean addToRecent) {
        mProperties.setMcc(mcc);
        mc.setProperties(mProperties);

        // The path is trimmed first, so a path of only spaces counts as empty and leads to
        // closeMeasurement rather than a load attempt.
        if (!"".equals(measFileName.trim())) {
            KBProgressBarDialog pl = new KBProgressBarDialog(FrameWork.getInstance().getFrameWindow(), ActionResourceBundle.getString("Open"));
            // All file work runs on this thread under the progress dialog, and the finally block
            // finishes the progress even when opening throws.
            pl.startProgress(new Thread() {
                @Override
                public void run() {
                    try {
                        final File measFile = new File(measFileName);

                        // The level depends on the service mode and is reduced to a flag for
                        // openFromFile: for example, ESRA mode with esraLevel 3 passes false, and
                        // 4 or more passes true.
                        int level = WinstContext.getServiceMode() == ServiceMode.ESRA ? esraLevel : dcuLevel;
                        OpenMeasurementFile omf = new OpenMeasurementFile();
                        OpenMeasurementFile.RETURN_VALUES result;

                        try {
                            result = omf.openFromFile(pl, measurementManager, mcc, mc, measFileName, level >= 4, true, FrameWork.getInstance().getFrameWindow());
                        } catch (ProjectMismatchException ex) {
                            result = OpenMeasurementFile.RETURN_VALUES.NOTHING_TO_UPDATE;
                            // The warning appears only while the stored preference allows it.
                            if (MeasurementPropertiesHandler.isWarnNotBelonging()) {
                                KBJOptionPane.SelectionObserver obs;
                                KBJOptionPane.showDialog(FrameWork.getInstance().getFrameWindow(),
                                        ex.getMessage(),
                                        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
                                        new KBJOptionPane.OptionButton[]{
                                    new KBJOptionPane.OptionButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("OK"), JOptionPane.OK_OPTION)
                                },
                                        JOptionPane.WARNING_MESSAGE,
                                        KBJOptionPane.CHECK_VISIBLE,
                                        KBJOptionPane.CHECK_ENABLED,
                                        KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Do_not_show_this_dialog_again."),
                                        obs = new KBJOptionPane.SelectionObserver(KBJOptionPane.CHECK_DESELECTED)
                                );
                                // The checkbox starts deselected, so the preference turns false
                                // only when the user ticks "do not show again", and later
                                // mismatches then skip the dialog.
                                MeasurementPropertiesHandler.setWarnNotBelonging(!obs.getSelection());
                            }
                        }

                        // Only UPDATE_NOT_POSSIBLE stops here; every other result, including the
                        // NOTHING_TO_UPDATE set for a mismatch, goes on to display the file.
                        if (result != OpenMeasurementFile.RETURN_VALUES.UPDATE_NOT_POSSIBLE) {
                            // Load and show charts!
                            if (!isConfigurationFileName(measFileName)) {
                                // Chart branch: a data file becomes the working data file and
                                // its measured values are shown. Configuration files go to the
                                // configuration panel instead.
                                mcc.getFileManager().setWorkingDataFile(measFile, ESRAFileTypes.MMD);
                                // The working data file is set on the worker thread, while the
                                // recent-list update and the chart window run through
                                // KBSwingExecutor. The type is always MMD, whatever extension the
                                // data file has.
                                KBSwingExecutor.execute(() -> {
                                    if (addToRecent) {
                                        mcc.getRecentMeasListener().addRecentMeasurement(measFile);
                                    }
                                    mcc.getMcChartHandler().showMeasurementWindow(mc, mcc);
                                });
                            } // Load and show Configuration
                            else {
                                // Configuration branch. The working file type is taken from
                                // measFileName, with EMC_V2, MMC and XMC as the candidate types.
                                KBSwingExecutor.execute(() -> {
                                    mcc.getFileManager().setWorkingConfigurationFile(measFile, ESRAFileTypes.getFileType(measFileName, new MeasurementFileType[]{ESRAFileTypes.EMC_V2, ESRAFileTypes.MMC, ESRAFileTypes.XMC}));
                                    // The mediator is built from the container filled in above,
                                    // and createViews must run before the resource panel view and
                                    // the main view are read below.
                                    MeasurementConfigurationPanelMediator mediator = new MeasurementConfigurationPanelMediator(mc);
                                    mediator.createViews();
                                    
                                    // When the property projectds.showNonVisibleChannels is false,
                                    // the resource panel filter that shows non-visible channels is
                                    // switched off.
                                    if (!mediator.getProperties().getKBProperties().getBooleanPropertyValue("projectds.showNonVisibleChannels")) {
                                        mediator.getResourcePanelView().setFilter(ChannelSelectionKey.SHOW_NON_VISIBLE_CHANNELS, false);
                                    }

                                    if (addToRecent) {
                                        mcc.getRecentMeasListener().addRecentMeasurement(measFile);
                                    }
                                    // The action registered as "Close" is disabled once the
                                    // configuration panel opens.
                                    ActionRegistry.setEnabled("Close", false);
                                    // The exit action, when there is one, gets this mediator, and
                                    // the same instance is captured by the close listener below.
                                    MeasurementExitAction mea = getExitAction();
                                    if (mea != null) {
                                        mea.setMediator(mediator);
                                    }
                                    // The CAN check and the window lookup run after show, and the
                                    // panel's window ancestor is then registered with the main
                                    // frame window.
                                    mediator.getMcpMainView().show(mProperties, true);

                                    //Checking CAN setting for first use warning
                                    ((ESRAMCPMainView) mediator.getMcpMainView()).detectCanBusWarning();

                                    final Window window = SwingUtilities.getWindowAncestor(mediator.getMcpMainView().getPanel());

                                    FrameWork.getInstance().getFrameWindow().registerWindow(window);
                                    // closeView saves the exit action settings and stores the
                                    // container as the last configuration, and cancelView
                                    // terminates the exit action. closeMeasurement does nothing
                                    // here.
                                    mediator.getMcpMainView().registerCloseListener(new IMCPListener() {
                                        @Override
                                        public void closeView() {
                                            if (mea != null) {
                                                mea.saveSettings();
                                            }
                                            // The container is written to the file name given to
                                            // the last-configuration storage in
                                            // createConfigurationController.
                                            mcc.getLastMeasurementConfigurationStorage().store(mc);
                                        }

                                        @Override
                                        public void cancelView() {
                                            if (mea != null) {
                                                mea.terminate();
                                            }
                                        }

                                        @Override
                                        public void closeMeasurement() {
                                            //do nothing in this class
                                        }
                                    });
                                });
                            }
                        } else {
                            // UPDATE_NOT_POSSIBLE leaves the file unshown and only unregisters the
                            // exit action.
                            closeMeasurement();
                        }
                    } finally {
                        pl.finishProgress();
                    }
                }
            }, true);
        } else {
            closeMeasurement();
        }
    }

    /**
     * The name is lowercased and then compared with the EMC_V2, XMC and MMC extensions by a plain
     * endsWith. Any other ending, or none, sends the file down the data-file branch.
     */
    private boolean isConfigurationFileName(String configFileName) {
        boolean ret = false;
        if (configFileName.toLowerCase().endsWith(ESRAFileTypes.EMC_V2.getExtension())
                || configFileName.toLowerCase().endsWith(ESRAFileTypes.XMC.getExtension())
                || configFileName.toLowerCase().endsWith(ESRAFileTypes.MMC.getExtension())) {
            ret = true;
        }
        return ret;
    }

    /**
     * Creates a new MeasurementConfigurationController. This method creates the
     * necessary containers, registers the <CODE>DataSource</CODE> classes with
     * their <CODE>DataSourceHandlers</CODE> and sets also a lot of other
     * objects inside the MeasurementConfigurationController.
     *
     * @param mc the measurement container containing all objects.
     * @param measPath the measurement path used by the file manager.
     * @return created by this method MeasurementConfigurationController.
     */
    @Override
    protected MeasurementConfigurationController createConfigurationController(MeasurementContainer mc, String measPath) {
        // A new handler container and channel handler are made for each controller. The MLS
        // handler shares both and is passed to the expression and SU06A handlers, so they see the
        // data source handlers registered below on the same container.
        DataSourceHandlerContainer dshc = new DataSourceHandlerContainer();
        ChannelHandler ch = new ChannelHandler();
        MLSHandler mlsHandler = new MLSHandler(dshc, ch);

        // add measurement specific data sources to data source handlers
        // projectds
        dshc.addDataSourceHandler(ProjectDataSource.class, new ProjectDataSourceHandler(false));
        // tch.zip
        dshc.addDataSourceHandler(DcuTchDataSource.class, new DcuTchDataSourceHandler());
        // dcudatasource
        dshc.addDataSourceHandler(DcuV3DataSource.class, new DcuV3DataSourceHandler());
        // gtmdatasource
        dshc.addDataSourceHandler(GtmDataSource.class, new GtmDataSourceHandler());
        // expression
        dshc.addDataSourceHandler(ExpressionDataSource.class, new ExpressionDataSourceHandler(mlsHandler, true));
        // dbc file
        dshc.addDataSourceHandler(DBCDataSource.class, new DBCDataSourceHandler());
        //su file
        dshc.addDataSourceHandler(SU06ADataSource.class, new SU06ADataSourceHandler(mlsHandler));
        //DGH03 file
        dshc.addDataSourceHandler(DGH03DataSource.class, new DGH03DataSourceHandler());

        // The display handler, service factory, file handler and controller are created here and
        // wired together in the builder chain at the end.
        DisplayConfigurationHandler dh = new DisplayConfigurationHandler();
        ExtendedMeasurementServiceFactory factory = createExtendedMeasurementServiceFactory();
        MeasurementConfigFileHandler fileHandler = new MeasurementConfigFileHandler();
        MeasurementConfigurationController mcc = new MeasurementConfigurationController();
        // The last configuration is kept as an MMC file in the config directory.
        mcc.getLastMeasurementConfigurationStorage().setFileName(lastConfigFilePath);
        // The refresher is whatever action is registered under "Last Configuration", cast to
        // ILastConfigRefresher, so a different type there throws ClassCastException.
        mcc.getLastMeasurementConfigurationStorage().setRefresher((ILastConfigRefresher) ActionRegistry.getAction("Last Configuration"));

        // The save-into-project action is bound to this container and reaches the main view
        // through ESRAMcpMainViewFactory.
        MediatorAbstractAction addToProject = new AddToProjectAction(mc);

        // set Data Base Handler
        List<IDataBaseHandler> dbHandlers = new ArrayList<IDataBaseHandler>();
        // The compound database handler wraps a list holding only the frame database handler.
        dbHandlers.add(new MeasurementFrameDBHandler());
        CompoundDBHandler compoundDBHandler = new CompoundDBHandler(dbHandlers);

        // The file manager is rooted at the given measurement path and collects logs through a
        // LogFileCollector.
        FileManager fileManager = new FileManager(measPath);
        fileManager.setLogCollector(new LogFileCollector());

        // Each setter returns the controller, so the chain returns the fully wired controller. One
        // MeasurementConfigFileHandler serves as both the file handler and the CSV handler. The
        // connection handler receives the negation of the temp operator licence flag.
        return mcc.setFileHandler(fileHandler)
                .setFileManager(fileManager)
                .setCsvFileHandler(fileHandler)
                .setMeasurementConfigurationHandler(new DefaultMeasurementConfigurationHandler())
                .setChannelGroupHandler(new EsraChannelGroupHandler())
                .setChannelHandler(ch)
                .setDisplayConfigurationHandler(dh)
                .setDataSourceHandlerContainer(dshc)
                .setConnectionHandler(new MeasurementConnectionHandler(!isTempOperatorLic()))
                .setDataBaseHandler(compoundDBHandler)
                .setFrameWindowBuilder(new FrameWindowBuilder())
                .setMcChartHandler(new McChartHandler())
                .setMeasurementServiceFactory(factory)
                .setTransactionHandler(new TransactionHandler())
                .setMpcHandler(
                        new MPCHandler(
                                new ESRAResourcePanelViewFactory(),
                                new ESRATabViewFactory(),
                                new ESRAMcpMainViewFactory(addToProject, new SaveConfigurationWithFormatConversion())
                        )
                )
                .setServiceHandler(new ServiceHandler())
                .setPrintHandler(new EsraPrintHandler())
                .setStartMeasurement(new StartMeasurementWithEdlgWarning());
    }
}
