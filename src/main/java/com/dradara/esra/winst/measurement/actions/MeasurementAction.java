/*
 * Base action for starting a measurement: it gates a run on framework resource permissions and a
 * static running flag, and leaves the actual work to runMeasurement, which subclasses override.
 * performAction acquires ExecutePermission, plus AccessControlled for DCU V3 hardware projects,
 * registers a MeasurementExitAction and then calls runMeasurement. createConfigurationController
 * wires the handlers a MeasurementContainer needs, choosing data source handlers by project mode
 * and pointing last-configuration storage at lastConfigFilePath. The static saveSettings and
 * loadSettings copy panel size, position and divider location between the container's panel
 * settings and its property settings.
 */
package com.dradara.esra.winst.measurement.actions;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.ICreateActionName;
import com.dradara.data.ProjectHwType;
import com.dradara.dbc.configurationdata.datasource.dbc.DBCDataSource;
import com.dradara.dbc.handlers.configurationdatahandlers.dbc.DBCDataSourceHandler;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuTchDataSource;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuV3DataSource;
import com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource.DcuTchDataSourceHandler;
import com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource.DcuV3DataSourceHandler;
import com.dradara.dgh03.configurationdata.datasource.DGH03DataSource;
import com.dradara.dgh03.handlers.configurationdatahandlers.dgh03.DGH03DataSourceHandler;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.DefaultMeasurementConfigurationHandler;
import com.dradara.encrypted.EsraProperties;
import com.dradara.encrypted.AccessControlled;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.actions.MediatorAbstractAction;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.handlers.EsraChannelGroupHandler;
import com.dradara.esra.handlers.configurationdatahandlers.projectdatasource.ProjectDataSourceHandler;
import com.dradara.esra.handlers.mpc.ESRAMcpMainViewFactory;
import com.dradara.esra.handlers.mpc.ESRAResourcePanelViewFactory;
import com.dradara.esra.handlers.mpc.ESRATabViewFactory;
import com.dradara.esra.service.framemeasurement.MeasurementServiceFactory;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.measurement.connection.MeasurementConnectionHandler;
import com.dradara.esra.winst.measurement.handler.FrameWindowBuilder;
import com.dradara.esra.winst.measurement.handler.LogFileCollector;
import com.dradara.esra.winst.measurement.handler.McChartHandler;
import com.dradara.esra.winst.measurement.handler.MeasurementConfigFileHandler;
import com.dradara.gtm.configurationdata.datasource.GtmDataSource;
import com.dradara.gtm.handlers.configurationdatahandlers.gtm.GtmDataSourceHandler;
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
import com.dradara.measurement.handlers.filehandlers.ILastConfigRefresher;
import com.dradara.measurement.handlers.mpc.MPCHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.service.ExtendedMeasurementServiceFactory;
import com.dradara.measurement.service.ServiceHandler;
import com.dradara.measurement.ui.mcp.main.MCPMain;
import com.dradara.su06a.configurationdata.datasource.su06a.SU06ADataSource;
import com.dradara.su06a.handlers.configurationdatahandlers.su06a.SU06ADataSourceHandler;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.property.ISettings;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class MeasurementAction extends CreateAction implements ICreateActionName
{

	/**
	 * Static, so it is shared by every measurement action: while one run is in progress,
	 * performAction of any subclass returns at once.
	 */
	public static boolean isRunning = false;
	protected static boolean measurementLock = false;
	
	protected int esraLevel;
	protected int dcuLevel;

	/**
	 * Read only by refresh here; it stays false until setManuallyEnabled(true), so when a checker
	 * is present refresh keeps the action disabled until then.
	 */
	protected boolean manuallyEnabled = false;	
	
	/**
	 * createConfigurationController builds the same path for the last-configuration storage, so
	 * both must change together.
	 */
	public static final String lastConfigFilePath = WinstContext.getConfigurationDirectory() + java.io.File.separator + "LastMeasurementConfiguration.mmc";
	
	/**
	 * Keys under which saveSettings stores, and loadSettings reads, the panel geometry in the
	 * container's property settings.
	 */
	private static final String cspSizeKey = "meas.cspSize";
	private static final String cspPositionKey = "meas.cspPosition";
	private static final String dividerPosKey = "meas.dividerPos";

	protected EsraProperties measurementManager;
	
	private boolean tempOperatorLic = true;
	
	public MeasurementAction(int actionType, String actionCategory, boolean visibleOnToolbar, int esraLevel,
			int dcuLevel, AccessChecker checker, boolean tempOperatorLic)
	{
		super(actionType, actionCategory, visibleOnToolbar, checker);

		this.setToolbarGroupName("MeasurmentToolbar");

		this.esraLevel = esraLevel;
		this.dcuLevel = dcuLevel;
		this.tempOperatorLic = tempOperatorLic;
	}

	public int getEsraLevel()
	{
		return esraLevel;
	}

	public int getDcuLevel()
	{
		return dcuLevel;
	}

	public boolean isTempOperatorLic()
	{
		return tempOperatorLic;
	}

	@Override
	public String getName()
	{
		return KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle")
				.getString("Measurement");
	}

	public EsraProperties getMeasurementManager()
	{
		return measurementManager;
	}

	@Override
	public void performAction(ActionEvent actionEvent)
	{
		// Ignores re-entry, such as a second trigger while a run is still active.
		if (isRunning)
		{
			return;
		}

		try
		{
			// Short-circuit order: checkPermissions, which may acquire AccessControlled, runs only
			// after ExecutePermission was acquired. If either fails, nothing runs and isRunning
			// stays false.
			if (FrameWork.getInstance().acquireResources(this, ExecutePermission.class) && checkPermissions())
			{
				isRunning = true;
				// The exit action is registered before the run, so it is in place even if
				// runMeasurement throws.
				FrameWork.getInstance().registerExitAction(new MeasurementExitAction(this));
				runMeasurement();
				// runMeasurement is called synchronously, so the flag is cleared when it returns;
				// the catch block clears it if it throws.
				isRunning = false;
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			isRunning = false;
		}
	}

	private boolean checkPermissions()
	{
		boolean retVal = true;
		
		// Without a project, or for hardware other than DCU V3, no extra resource is needed and
		// the result is true.
		if(WinstContext.getProject() != null)
		{
			if (WinstContext.getProject().getHardwareType().equals(ProjectHwType.DCU_V3_HW))
			{
				retVal = FrameWork.getInstance().acquireResources(this, AccessControlled.class);
			}
		}
		return retVal;
	}

	/**
	 * Empty by default; subclasses override it to open a configuration.
	 */
	public void runMeasurement()
	{
	};

	protected Window findParentWindow(ActionEvent e)
	{
		Window parent = null;

		if (e != null && e.getSource() != null && e.getSource() instanceof Component)
		{
			Component comp = (Component) e.getSource();

			// Walks up the component tree. A JPopupMenu is not inside its invoker's hierarchy, so
			// the walk jumps to the invoker to reach the window that shows the menu item. Returns
			// null when the source is not a Component or no Window is reached.
			while (comp != null && (!(comp instanceof Window)))
			{
				if (comp instanceof JPopupMenu)
				{
					comp = ((JPopupMenu) comp).getInvoker();
				}
				else
					comp = comp.getParent();
			}

			if (comp != null && (comp instanceof Window))
				parent = (Window) comp;
		}
		return parent;
	}

	@Override
	public void refresh()
	{
		// Without a checker the action is always enabled; with one it needs both a passing check
		// and manuallyEnabled. ConfigurationAction and MeasurementLastConfigurationAction replace
		// this rule with their own.
		this.setEnabled( (checker == null) 
							|| (checker.check() && manuallyEnabled));
		updateTooltip();
	}
	
	@Override
	public void setEnabled(boolean newValue)
	{
		super.setEnabled(newValue);
	}

	public boolean isManuallyEnabled()
	{
		return manuallyEnabled;
	}

	public void setManuallyEnabled(boolean manuallyEnabled)
	{
		this.manuallyEnabled = manuallyEnabled;
	}
	
    protected MeasurementExitAction getExitAction() 
    {
        MeasurementExitAction exitAction = null;
        // Returns the first registered MeasurementExitAction, or null when none is registered.
        Vector exitActions = FrameWork.getInstance().getExitActions(MeasurementExitAction.class);
        if (exitActions != null && !exitActions.isEmpty()) 
        {
            exitAction = (MeasurementExitAction) exitActions.get(0);
        }
        return exitAction;
    }

    protected MeasurementConfigurationController createConfigurationController(MeasurementContainer mc, String measPath) 
    {
        DataSourceHandlerContainer dshc = new DataSourceHandlerContainer();
        ChannelHandler ch = new ChannelHandler();
        // The MLS handler receives the same container and channel handler objects that are handed
        // to the controller below.
        MLSHandler mlsHandler = new MLSHandler(dshc, ch);
        // Project mode registers project, GTM, expression, DBC, SU06A and DGH03 handlers;
        // otherwise DCU TCH, DCU V3, expression and SU06A. Each entry maps a data source class to
        // the handler that serves it.
        if(WinstContext.isProjectMode())
        {
        	dshc.addDataSourceHandler(ProjectDataSource.class, new ProjectDataSourceHandler(false));
        	dshc.addDataSourceHandler(GtmDataSource.class, new GtmDataSourceHandler());
        	dshc.addDataSourceHandler(ExpressionDataSource.class, new ExpressionDataSourceHandler(mlsHandler, true));
        	dshc.addDataSourceHandler(DBCDataSource.class, new DBCDataSourceHandler());
			dshc.addDataSourceHandler(SU06ADataSource.class, new SU06ADataSourceHandler(mlsHandler));
			dshc.addDataSourceHandler(DGH03DataSource.class, new DGH03DataSourceHandler());
        }
        else
        {
        	dshc.addDataSourceHandler(DcuTchDataSource.class, new DcuTchDataSourceHandler());
			dshc.addDataSourceHandler(DcuV3DataSource.class, new DcuV3DataSourceHandler());
			dshc.addDataSourceHandler(ExpressionDataSource.class, new ExpressionDataSourceHandler(mlsHandler, true));
			dshc.addDataSourceHandler(SU06ADataSource.class, new SU06ADataSourceHandler(mlsHandler));
        }
        DisplayConfigurationHandler dh = new DisplayConfigurationHandler();

        ExtendedMeasurementServiceFactory factory = createExtendedMeasurementServiceFactory();

        MeasurementConfigFileHandler fileHandler = new MeasurementConfigFileHandler();

        MeasurementConfigurationController mcc = new MeasurementConfigurationController();
        mcc.getLastMeasurementConfigurationStorage().setFileName(lastConfigFilePath);
        // The refresher is whatever action was registered as "Last Configuration", which
        // MeasurementLastConfigurationAction does in its constructor, so that action should exist
        // before a controller is built.
        mcc.getLastMeasurementConfigurationStorage().setRefresher((ILastConfigRefresher) ActionRegistry.getAction("Last Configuration"));
        MediatorAbstractAction addToProject = new AddToProjectAction(mc);

        // A single frame database handler, wrapped in a compound handler.
        List<IDataBaseHandler> dbHandlers = new ArrayList<IDataBaseHandler>();
        dbHandlers.add(new MeasurementFrameDBHandler());
        CompoundDBHandler compoundDBHandler = new CompoundDBHandler(dbHandlers);

        FileManager fileManager = new FileManager(measPath);
        fileManager.setLogCollector(new LogFileCollector());
        // Fluent setters. The same fileHandler serves as both the configuration handler and the
        // CSV handler, and the connection handler gets the inverse of the temporary operator
        // license flag.
        MeasurementConfigurationController controller =
                    mcc.setFileHandler(fileHandler)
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
                    .setMpcHandler(new MPCHandler(new ESRAResourcePanelViewFactory(), new ESRATabViewFactory(), new ESRAMcpMainViewFactory(addToProject, new SaveConfigurationWithFormatConversion())))
                    .setServiceHandler(new ServiceHandler())
                    .setPrintHandler(new EsraPrintHandler())
                    .setStartMeasurement(new StartMeasurementWithEdlgWarning());

        return controller;
    }

    /**
     * Protected hook that subclasses can override to return a different factory; this version
     * wraps the default measurement service factory.
     */
    protected ExtendedMeasurementServiceFactory createExtendedMeasurementServiceFactory() 
    {
        MeasurementServiceFactory defaultFactory = new MeasurementServiceFactory();
        return new ExtendedMeasurementServiceFactory(defaultFactory);
    }

    public static void saveSettings(MeasurementContainer mc) 
    {
        // Copies only when both the panel settings and the property settings exist; otherwise
        // nothing is stored.
        if (mc != null && mc.getMcd() != null && mc.getMcd().getSettings() != null) 
        {
            if (mc.getProperties() != null && mc.getProperties().getSettings() != null) 
            {
                MeasurementConfigurationPanelSettings panelSettings = mc.getMcd().getSettings();
                ISettings settings = mc.getProperties().getSettings();
                settings.put(cspSizeKey, panelSettings.getCspSize());
                settings.put(cspPositionKey, panelSettings.getCspPosition());
                settings.put(dividerPosKey, panelSettings.getDividerLocation());
            }
        }
    }

    public static void loadSettings(MeasurementContainer mc) 
    {
        // Runs only when the panel has no settings yet, so settings already loaded are never
        // replaced by stored ones.
        if (mc != null && mc.getMcd() != null && mc.getMcd().getSettings() == null) 
        {
            if (mc.getProperties() != null && mc.getProperties().getSettings() != null) 
            {
                MeasurementConfigurationPanelSettings panelSettings = new MeasurementConfigurationPanelSettings();
                ISettings settings = mc.getProperties().getSettings();
                // Defaults when nothing is stored: divider -1, minimum window size, position
                // (0,0). The values are the Dimension and Point types written by saveSettings.
                panelSettings.setDividerLocation(settings.get(dividerPosKey, -1));
                panelSettings.setCspSize(settings.get(cspSizeKey, MCPMain.WINDOW_MINIMUM_SIZE));
                panelSettings.setCspPosition(settings.get(cspPositionKey, new Point(0, 0)));
                mc.getMcd().setSettings(panelSettings);
            }
        }
    }
}
