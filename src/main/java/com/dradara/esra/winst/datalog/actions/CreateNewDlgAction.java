/*
 * Starts a new, empty data log configuration from the EthernetESRA menu. Projects of DOS or XML
 * type are refused with an error, and the session ends. Projects with SafeCAN get a warning when
 * DataLogSafeWarningHandler asks for it. The action then builds properties, a container and a
 * controller, closes any open measurement on the Swing thread, creates new configuration data and
 * shows it in a panel mediator. It registers the mediator with DlgActionManager and the wrapper
 * exit action, and a ConfigurationException ends the session with an error.
 */
package com.dradara.esra.winst.datalog.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.data.Project;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.ui.DataLogSafeWarningHandler;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.datalog.DataLogProperties;
import com.dradara.esra.winst.dlg.DlgMenuItemGroup;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.ConfigurationException;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.resourcepanel.filter.ChannelSelectionKey;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBSwingExecutor;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Window;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * getVersion, getDescription and getCreationDate each throw UnsupportedOperationException whenever
 * called.
 */
public class CreateNewDlgAction extends AbstractDlgAction implements IPlugInInformation, ConnectionAware, ExecutePermission, ActivityAware {

    /**
     * Replaced on every run of onRunFinished.
     */
    private MeasurementConfigurationPanelMediator mediator;

    public CreateNewDlgAction(final int esraLevel, AccessChecker checker) {
        // Action type 0, shown on the toolbar, with the menu path of the EthernetESRA group, which
        // is also added to menuList.
        super(0, WinstContext.getMenuPath() + DlgMenuItemGroup.EthernetESRA.getMenuName(), true, esraLevel, checker);
        this.putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("New_DLG_Configuration"));
        this.putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/esra/winst/datalog/pic/NewConfig.gif"))));
        menuList.add(WinstContext.getMenuPath() + DlgMenuItemGroup.EthernetESRA.getMenuName());
    }

    @Override
    public void onRunFinished() {
        // The check needs a project; with no project set, creation goes ahead.
        if ((WinstContext.getProject() != null) && ((WinstContext.getProject().getProjectType() == Project.ProjectType.DOS_PROJECT)
                || (WinstContext.getProject().getProjectType() == Project.ProjectType.XML_PROJECT))) {
            KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Cannot_create_new_configuration")
                    + "\n" + KBResourceBundle.getBundle("com.dradara.esra.handlers.configurationdatahandlers.projectdatasource.ProjectDataSourceMLS").getString("project_and_prj_files_are_not_supported"),
                    FrameWork.getInstance().getFrameWindow(), false);
            // The wrapper gets a DataLogExitAction before it is terminated, so the session ends
            // with no window created.
            DataLogWrapperExitAction dwea = findExitAction();
            if (dwea != null) {
                DataLogExitAction dea = new DataLogExitAction();
                dwea.setExitAction(dea);
                dwea.terminate();
            }
            return;
        }
        if ((WinstContext.getProject() != null) && WinstContext.getProject().hasSafeCAN()) {
            if (DataLogSafeWarningHandler.isSafeCANWarningNecessary()) {
                DataLogSafeWarningHandler.showSafeCANWarning(FrameWork.getInstance().getFrameWindow());
            }
        }
        // Unlike the load action, this passes DataLogProperties.hasFullLicense() as the first
        // flag.
        mp = new DataLogProperties(WinstContext.getEEC(), DataLogProperties.hasFullLicense(), false);
        MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
        mp.addMeasurementContainer(mc);
        MeasurementConfigurationController mcc = createConfigurationController(mc, mp.getMeasPath(), true, null);
        mp.setMcc(mcc);
        // The close runs with executeWithWait, so the old measurement is closed before the new
        // configuration data is created.
        KBSwingExecutor.executeWithWait(() -> {
            mcc.getCloseMeasurement().close_SwingThreadRequired(mc, true);
        });
        try {
            MeasurementConfigurationData mcd = mcc.getMeasurementConfigurationHandler().createNewMeasurementConfigurationData(mp, mcc);
            mc.setMcd(mcd);
            mc.setProperties(mp);
            // The controller is set again after the container's properties are linked.
            mp.setMcc(mcc);
            restorePanelSettings(mc);
            mediator = new MeasurementConfigurationPanelMediator(mc);
            mediator.createViews();
            // Container, mediator and close listener are registered only when a wrapper exists.
            // The window is shown either way.
            DataLogWrapperExitAction dwea = findExitAction();
            if (dwea != null) {
                DataLogExitAction dea = new DataLogExitAction();
                dwea.setExitAction(dea);
                DlgActionManager.getInstance().setMeasurementContainer(mc);
                DlgActionManager.getInstance().setMediator(mediator);
                mediator.getMcpMainView().registerCloseListener(createCloseListener());
            }
            // Non-visible channels are hidden unless projectds.showNonVisibleChannels is true.
            if (!mc.getProperties().getKBProperties().getBooleanPropertyValue("projectds.showNonVisibleChannels")) {
                mediator.getResourcePanelView().setFilter(ChannelSelectionKey.SHOW_NON_VISIBLE_CHANNELS, false);
            }
            mediator.getMcpMainView().show(mp, true);
            Window window = SwingUtilities.getWindowAncestor(mediator.getMcpMainView().getPanel());
            FrameWork.getInstance().getFrameWindow().registerWindow(window);
        } catch (ConfigurationException ex) {
            KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Cannot_create_new_configuration") + "\n" + ex.getLocalizedMessage(),
                    FrameWork.getInstance().getFrameWindow(), false);
            DataLogWrapperExitAction dwea = findExitAction();
            if (dwea != null) {
                DataLogExitAction dea = new DataLogExitAction();
                dwea.setExitAction(dea);
                dwea.terminate();
            }
        }
    }

    @Override
    public String getVersion() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getDescription() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Date getCreationDate() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
