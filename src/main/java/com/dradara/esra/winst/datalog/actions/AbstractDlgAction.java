/*
 * Serves as the base for data-log actions. It registers the exit handling that closes the
 * measurement window and assembles the controller the data-log view runs on. performAction runs
 * only when the framework grants the ExecutePermission resources to this action. It then creates
 * and registers a DataLogWrapperExitAction, creates a DataLogExitAction, and calls the overridable
 * onRunFinished hook. The static helpers do four jobs. One wires a
 * MeasurementConfigurationController from data-log specific handlers and upload actions. Two
 * others copy the configuration panel layout to and from the measurement settings under three
 * fixed keys. The last finds the registered wrapper exit action so the close listener can
 * terminate it.
 */
package com.dradara.esra.winst.datalog.actions;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.ICreateActionName;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.actions.MediatorAbstractAction;
import com.dradara.esra.actions.dlg.DlgUploadAction;
import com.dradara.esra.actions.dlg.UploadAbstractAction;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.handlers.DlgChannelHandler;
import com.dradara.esra.handlers.DlgConfigurationHandler;
import com.dradara.esra.handlers.DlgDisplayConfigurationHandler;
import com.dradara.esra.handlers.EsraChannelGroupHandler;
import com.dradara.esra.handlers.configurationdatahandlers.DlgConfigurationHandlerFactory;
import com.dradara.esra.handlers.configurationdatahandlers.projectdatasource.ProjectDataSourceHandler;
import com.dradara.esra.handlers.connection.ConnectionHandler;
import com.dradara.esra.handlers.mpc.DlgMCPMainViewFactory;
import com.dradara.esra.handlers.mpc.DlgTabViewFactory;
import com.dradara.esra.handlers.mpc.ESRAResourcePanelViewFactory;
import com.dradara.esra.service.framemeasurement.MeasurementServiceFactory;
import com.dradara.esra.ui.mcp.main.DlgMCPMain;
import com.dradara.esra.winst.datalog.DataLogProperties;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.handler.DataLogFrameWindowBuilder;
import com.dradara.esra.winst.datalog.handler.DataLogMcChartHandler;
import com.dradara.esra.winst.measurement.actions.SaveConfigurationWithFormatConversion;
import com.dradara.measurement.configurationdata.MeasurementConfigurationPanelSettings;
import com.dradara.measurement.configurationdata.datasource.DataSourceHandlerContainer;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.TransactionHandler;
import com.dradara.measurement.handlers.chart.pdf.EsraPrintHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.ChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.DisplayConfigurationHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MLSHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.expression.ExpressionDataSourceHandler;
import com.dradara.measurement.handlers.datastorage.IDataBaseHandler;
import com.dradara.measurement.handlers.datastorage.compound.CompoundDBHandler;
import com.dradara.measurement.handlers.datastorage.frame.MeasurementFrameDBHandler;
import com.dradara.measurement.handlers.mpc.MPCHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.service.ExtendedMeasurementServiceFactory;
import com.dradara.measurement.service.ServiceHandler;
import com.dradara.measurement.ui.mcp.main.IMCPListener;
import com.dradara.util.property.ISettings;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class AbstractDlgAction extends CreateAction implements ICreateActionName
{

    /**
     * Settings keys shared by storePanelSettings and restorePanelSettings, so a layout written by
     * one is read back by the other under the same names.
     */
    private static final String cspSizeKey = "dlg.cspSize";
    private static final String cspPositionKey = "dlg.cspPosition";
    private static final String dividerPosKey = "dlg.dividerPos";
    /**
     * Stored here for subclasses; nothing in this class reads it.
     */
    protected int esraLevel;
    /**
     * Not assigned in this class; getDataLogProperties returns null until a subclass sets it.
     */
    protected DataLogProperties mp;
    /**
     * Guards performAction against being entered again while a run is still in progress.
     */
    protected boolean isRunning = false;

    /**
     * Create a new data log action.
     *
     * @param actionType the action id.
     * @param actionCategory the category this action belongs to.
     * @param visibleOnToolbar whether this action needs a button in the
     * toolbar.
     * @param esraLevel
     * @param checker access checker for this action
     */
    public AbstractDlgAction(int actionType, String actionCategory, boolean visibleOnToolbar, int esraLevel, AccessChecker checker)
    {
        super(actionType, actionCategory, visibleOnToolbar, checker);
        this.esraLevel = esraLevel;
    }

    /**
     * Create a close listener object.
     *
     * @return a close listener object
     */
    public static IMCPListener createCloseListener()
    {
        // Only cancelView acts, terminating the registered wrapper exit action if there is one.
        // closeView and closeMeasurement do nothing.
        return new IMCPListener()
        {
            public void cancelView()
            {
                DataLogWrapperExitAction dea = findExitAction();
                if (dea != null)
                {
                    dea.terminate();
                }
            }

            public void closeView()
            {
            }

            public void closeMeasurement()
            {
            }
        };
    }

    public static MeasurementConfigurationController createConfigurationController(MeasurementContainer mc, String measPath,
            boolean mcpExitOnClose,
            ConfigurationChooserPanel ccp)
    {
        // This container is shared by the MLS handler and the controller, and the expression
        // handler is built from the MLS handler. All of them therefore see the same two registered
        // data-source handlers.
        DataSourceHandlerContainer dshc = new DataSourceHandlerContainer();

        // The same channel handler instance goes to the MLS handler and to the controller, so both
        // work on one channel state.
        ChannelHandler ch;
        ch = new DlgChannelHandler();
        MLSHandler mlsHandler = new MLSHandler(dshc, ch);

        // Registers handlers for the same two data-source classes that DataLogProperties lists as
        // its defaults.
        dshc.addDataSourceHandler(ProjectDataSource.class, new ProjectDataSourceHandler(true));
        dshc.addDataSourceHandler(ExpressionDataSource.class, new ExpressionDataSourceHandler(mlsHandler, true));

        DisplayConfigurationHandler dh;
        dh = new DlgDisplayConfigurationHandler();

        // One factory instance serves as both the file handler and the CSV file handler below.
        DlgConfigurationHandlerFactory fileHandler = new DlgConfigurationHandlerFactory();

        MeasurementConfigurationController mcc = new MeasurementConfigurationController();
        
        // Compound DB Handler
        List<IDataBaseHandler> dbHandlers = new ArrayList<>();
        dbHandlers.add(new MeasurementFrameDBHandler());
        CompoundDBHandler compoundDBHandler = new CompoundDBHandler(dbHandlers);

        // Upload Action
        UploadAbstractAction uploadActivate = new UploadAction(mc, true, ccp);
        DlgUploadAction uploadWithActivate = new DlgUploadAction(uploadActivate);

        UploadAbstractAction upload = new UploadAction(mc, false, ccp);
        DlgUploadAction uploadWithoutActivate = new DlgUploadAction(upload);

        // Upload Action for Old Configuration
        UploadAbstractAction uploadActivateOld = new UploadOldConfigurationAction(mc, true, ccp);
        DlgUploadAction uploadOldWithActivate = new DlgUploadAction(uploadActivateOld);

        UploadAbstractAction uploadOld = new UploadOldConfigurationAction(mc, false, ccp);
        DlgUploadAction uploadOldWithoutActivate = new DlgUploadAction(uploadOld);

        // Add to Project Action
        MediatorAbstractAction addToProject = new DataLogAddToProjectAction(mc);

        // Close Action
        IMCPListener closeAction = AbstractDlgAction.createCloseListener();

        // Each setter returns the controller, so the chain configures mcc and returns it.
        // mcpExitOnClose goes only to the main view factory.
        return mcc.setFileHandler(fileHandler)
                .setFileManager(new FileManager(measPath))
                .setCsvFileHandler(fileHandler)
                .setMeasurementConfigurationHandler(new DlgConfigurationHandler("DataLog"))
                .setChannelGroupHandler(new EsraChannelGroupHandler())
                .setChannelHandler(ch)
                .setDisplayConfigurationHandler(dh)
                .setDataSourceHandlerContainer(dshc)
                .setConnectionHandler(new ConnectionHandler())
                .setDataBaseHandler(compoundDBHandler)
                .setFrameWindowBuilder(new DataLogFrameWindowBuilder(closeAction))
                .setMcChartHandler(new DataLogMcChartHandler())
                .setMeasurementServiceFactory(new ExtendedMeasurementServiceFactory(new MeasurementServiceFactory()))
                .setTransactionHandler(new TransactionHandler())
                .setMpcHandler(new MPCHandler(new ESRAResourcePanelViewFactory(), new DlgTabViewFactory(), new DlgMCPMainViewFactory(
                uploadWithActivate, uploadWithoutActivate, uploadOldWithActivate, uploadOldWithoutActivate,
                addToProject, new SaveConfigurationWithFormatConversion(), mcpExitOnClose)))
                .setServiceHandler(new ServiceHandler())
                .setPrintHandler(new EsraPrintHandler());
    }

    public DataLogProperties getDataLogProperties()
    {
        return mp;
    }

    /**
     * Return the exit action used to close the mcp - called when a view is
     * closed.
     *
     * @return the exit action used to close the mcp - called when a view is
     * closed
     */
    public static DataLogWrapperExitAction findExitAction()
    {
        // Returns the first registered DataLogWrapperExitAction, or null when the framework
        // returns no list or an empty one. Callers must handle the null.
        Vector exitActions = FrameWork.getInstance().getExitActions(DataLogWrapperExitAction.class);
        if (exitActions == null || exitActions.isEmpty())
        {
            return null;
        }
        return (DataLogWrapperExitAction) exitActions.get(0);
    }

    @Override
    public void create()
    {
        // create takes the same path as a toolbar or menu trigger, only without an event.
        performAction(null);
    }

    public void performAction(ActionEvent actionEvent)
    {
        // Only one run allowed
        if (isRunning)
        {
            // isRunning is set and cleared within a single call, so this check only stops a
            // re-entrant call made while that call is still running, for example from
            // onRunFinished.
            return;
        }

        try
        {
            // If the resources are not granted, nothing happens and isRunning stays false.
            if (FrameWork.getInstance().acquireResources(this, ExecutePermission.class))
            {
                isRunning = true;

                // Register the exit action to close the mcp
                DataLogWrapperExitAction dwea = new DataLogWrapperExitAction(this);

                // Create the Exit Action for WinSt
                new DataLogExitAction();

                // The wrapper action is registered only after both exit actions are constructed,
                // and before onRunFinished runs.
                FrameWork.getInstance().registerExitAction(dwea);

                onRunFinished();

                isRunning = false;
            }

        } catch (Exception e)
        {
            // Any exception is printed and the flag is cleared, so the action can be started
            // again.
            e.printStackTrace();
            isRunning = false;
        }

    }

    public static void storePanelSettings(MeasurementContainer mc)
    {
        // Copies only when the container, its panel settings and its settings store all exist;
        // otherwise it does nothing.
        if (mc != null && mc.getMcd() != null && mc.getMcd().getSettings() != null && mc.getProperties() != null && mc.getProperties().getSettings() != null)
        {
            MeasurementConfigurationPanelSettings panelSettings = mc.getMcd().getSettings();
            ISettings settings = mc.getProperties().getSettings();

            settings.put(cspSizeKey, panelSettings.getCspSize());
            settings.put(cspPositionKey, panelSettings.getCspPosition());
            settings.put(dividerPosKey, panelSettings.getDividerLocation());
        }
    }

    public static void restorePanelSettings(MeasurementContainer mc)
    {
        // Acts only when the panel settings are still null, so settings that already exist are
        // never overwritten by stored ones.
        if (mc != null && mc.getMcd() != null && mc.getMcd().getSettings() == null && mc.getProperties() != null && mc.getProperties().getSettings() != null)
        {
            MeasurementConfigurationPanelSettings panelSettings = new MeasurementConfigurationPanelSettings();
            ISettings settings = mc.getProperties().getSettings();

            // Missing keys fall back to a divider location of -1, the main window's minimum size,
            // and the point (0,0).
            panelSettings.setDividerLocation(settings.get(dividerPosKey, -1));
            panelSettings.setCspSize(settings.get(cspSizeKey, DlgMCPMain.WINDOW_MINIMUM_SIZE));
            panelSettings.setCspPosition(settings.get(cspPositionKey, new Point(0, 0)));

            mc.getMcd().setSettings(panelSettings);
        }
    }

    /**
     * Called after the exit actions have been registered.
     */
    public void onRunFinished()
    {
    }

    @Override
    public String getName()
    {
        return "Data Log";
    }
}
