/*
 * Menu action that opens the data log manager. After acquiring execute permission, create wires
 * measurement properties, container and controller together. It then builds the configuration
 * chooser panel, loads configurations unless the device is CAN, and fills the panel with actions
 * chosen by device type and access level. isRunning, openedPanelDevice and
 * configurationChooserPanel are set by create and cleared by close. refresh calls close when the
 * device type changes or the connection becomes a NullConnection.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.encrypted.ConfigLoadListener;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.NullConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.dlg.DlgMenuItemGroup;
import com.dradara.esra.winst.datalog.DataLogProperties;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.handler.DataLogMcChartHandler;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.datalog.logic.DataLogConfig;
import com.dradara.esra.winst.datalog.logic.DataLogConfigFactory;
import com.dradara.esra.winst.importconfiguration.ConfigurationFileManager;
import com.dradara.esra.winst.WinstContext;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.DefaultProgressListener;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Container;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DlgEthernetLogBrowserCreateAction extends AbstractCreateAction implements IPlugInInformation,
        ConnectionAware, ExecutePermission, ActivityAware {

    /**
     * True from the moment permission is granted until close. While true, create only brings the
     * open dialog to the front.
     */
    private boolean isRunning = false;
    /**
     * Access level that gates actions at thresholds 2 and 4. It is read when the actions are
     * built, so setLevel does not change an already open panel.
     */
    private int level;
    /**
     * Device type captured when the panel opened. refresh compares it with the current one.
     */
    private DEVICE_TYPE openedPanelDevice;
    /**
     * Null whenever no manager panel is open. close releases the panel and resets this field.
     */
    private ConfigurationChooserPanel configurationChooserPanel;
    /**
     * The leading slash makes getResource resolve the path from the classpath root, not from this
     * class's package.
     */
    private static final String iconPath = "/com/dradara/esra/winst/datalog/pic/LogManager.gif";

    /**
     * The bundle text for the mnemonic must parse as a keystroke. KeyStroke.getKeyStroke returns
     * null for unparseable text, and getKeyCode would then fail.
     */
    public DlgEthernetLogBrowserCreateAction(final String actionCategory, final int level, final AccessChecker checker) {
        super(0, actionCategory, true, checker);

        this.level = level;

        putValue(
                Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                        .getString("Data_log_manager"));
        putValue(Action.SMALL_ICON, getIcon());

        final String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle")
                .getString("dlg_ethernet_log_browser_hotkey");

        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
        final int mnemonicKeyCode = KeyStroke
                .getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                        .getString("Data_log_manager.Mnemonic"))
                .getKeyCode();
        putValue(Action.MNEMONIC_KEY, mnemonicKeyCode);
        // Name, icon and keys are set before the menu item is built and added to the inherited
        // menu list.
        menuList.add(createMenuItem());
        setHelpIDString("dlg_ethernetdatalogbrowser");
    }

    /**
     * The action category joins the inherited group prefix with the EthernetESRA menu group key.
     */
    public DlgEthernetLogBrowserCreateAction(final int level, final AccessChecker checker) {
        this(
                getGroup() + DlgMenuItemGroup.EthernetESRA.getKey(),
                level,
                checker);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    /**
     * Each call loads the icon resource again and scales it with ResolutionHandler.
     */
    private ImageIcon getIcon() {
        return ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource(iconPath)));
    }

    @Override
    public void create() {
        // A second trigger while the manager is open does not build another panel.
        if (isRunning) {
            configurationChooserPanel.getDialog().toFront();
            return;
        }

        // If the framework refuses the resources, nothing is built and isRunning stays false.
        if (FrameWork.getInstance()
                .acquireResources(this, ExecutePermission.class)) {

            isRunning = true;
            final MeasurementProperties mp = new DataLogProperties(
                    WinstContext.getEEC(), DataLogProperties.hasFullLicense(), false);

            // Properties and container reference each other, and the controller is built for this
            // container and its measurement path. All of this must be linked before the panel and
            // its actions receive the container.
            final MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());

            mp.addMeasurementContainer(mc);

            final MeasurementConfigurationController mcc = DlgConfigurationFileUtils
                    .createConfigurationController(mc, mp.getMeasPath());
            mcc.setMcChartHandler(new DataLogMcChartHandler());
            mp.setMcc(mcc);

            mc.setProperties(mp);

            final DefaultProgressListener dpl = new DefaultProgressListener(
                    FrameWork.getInstance()
                            .getFrameWindow(),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                            .getString("Data_log_manager"));
            // The listener is given no actions of its own.
            dpl.setActions(null);

            try {
                final DataLogConfig hc = DataLogConfigFactory.createConfig();

                final DEVICE_TYPE devType = ConnectionManager2.getInstance().getDeviceType();
                // Stored so refresh can close the panel if a different device type is connected
                // later.
                this.openedPanelDevice = devType;

                configurationChooserPanel = ConfigurationChooserPanel
                        .create(this, level, hc, getIcon());
                // The panel is initialized before any configurations are loaded into it.
                configurationChooserPanel.initialize();

                // For CAN devices nothing is loaded here, and the CAN action set includes
                // ListConfigsAction.
                if (devType != DEVICE_TYPE.CAN) {

                    configurationChooserPanel.loadConfigurations(dpl, new ConfigLoadListener());
                    // Only a loaded but empty list shows the information message; a null list
                    // skips it. In both cases the actions are still built, so the manager opens
                    // anyway.
                    if (configurationChooserPanel.getConfigurations() != null &&
                            configurationChooserPanel.getConfigurations().size() == 0) {
                        KBJOptionPane
                                .showMessageDialog(
                                        FrameWork.getInstance().getFrameWindow(),
                                        KBResourceBundle
                                                .getBundle(
                                                        "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                                                .getString("Data_log_information_is_not_available"),
                                        KBResourceBundle
                                                .getBundle(
                                                        "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                                                .getString("Data_log_manager"),
                                        JOptionPane.INFORMATION_MESSAGE);
                    }

                    buildActions(configurationChooserPanel, mc);
                } else {
                    buildCanActions(configurationChooserPanel, mc);
                }
                configurationChooserPanel.setTitle(
                        KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                                .getString("Data_log_manager"));
            } catch (final CommunicationException ex) {
                // On a communication failure the error goes to the progress listener, which is
                // finished, and close resets the running flag and drops the panel.
                dpl.fireErrorMessage(ex.getMessage(), ex);
                dpl.finishProgress();
                close();
            }

        }
    }

    /**
     * Builds the non-CAN action set in a fixed order. At level 1 the panel gets six actions, plus
     * SetRTCAction if the device has RTC enabled. Level 2 or 3 adds project info and
     * upload-from-project, and level 4 or higher also adds update and zip.
     */
    private void buildActions(final ConfigurationChooserPanel configurationChooserPanel, final MeasurementContainer mc) {

        final ArrayList<javax.swing.AbstractAction> actions = new ArrayList<>();

        // The panel's parent container serves as the dialog parent for both compare actions.
        final Container contentPane = configurationChooserPanel.getParent();

        actions.add(new ActivateAction(configurationChooserPanel));
        actions.add(new LogBrowserAction(configurationChooserPanel, mc, this.getLevel()));
        actions.add(new OpenAction(configurationChooserPanel));
        actions.add(new SaveAction(configurationChooserPanel, mc, this.getLevel()));
        actions.add(new DeleteAction(configurationChooserPanel));
        actions.add(new UploadFromFileAction(configurationChooserPanel, mc, this.getLevel()));

        if (WinstContext.getContext().getDevice().isRtcEnabled())
            actions.add(new SetRTCAction(configurationChooserPanel));

        if (getLevel() >= 4) {
            // UpdateAllConfigurationsAction is offered as a sub-action of
            // UpdateConfigurationAction.
            actions.add(new UpdateConfigurationAction(new javax.swing.AbstractAction[] {
                    new UpdateAllConfigurationsAction(mc.getProperties(), configurationChooserPanel)
            }, mc.getProperties(), configurationChooserPanel));

            actions.add(new ZipLogFilesAction(configurationChooserPanel));
        }

        if (getLevel() >= 2) {
            actions.add(
                    new ShowProjectInfoFromConfigAction(
                            new CompareAction[] {
                                    new CompareConfigWithProjectAction(contentPane, configurationChooserPanel),
                                    new CompareConfigWithSystemAction(contentPane, configurationChooserPanel)
                            },
                            contentPane, configurationChooserPanel));
            // Collects the file entries known to ConfigurationFileManager whose names the manager
            // classifies as DCC or EDC.
            final List<ConfigurationFileManager.FileEntry> dlgConfigFiles = new ArrayList<ConfigurationFileManager.FileEntry>();
            ConfigurationFileManager
                    .getInstance()
                    .getFiles()
                    .stream()
                    .filter(cf -> ConfigurationFileManager.getConfigType(cf.getFile()
                            .getName()) == ConfigurationFileManager.CONFIG_TYPE.DCC
                            || ConfigurationFileManager.getConfigType(cf.getFile()
                                    .getName()) == ConfigurationFileManager.CONFIG_TYPE.EDC)
                    .forEach(cf -> {
                        dlgConfigFiles.add(cf);
                    });
            // If no such file exists, the upload-from-project entry is left out entirely rather
            // than shown empty.
            if (!dlgConfigFiles.isEmpty()) {
                // The array is sized to the matches and gets one upload action per file, in the
                // manager's order.
                final javax.swing.AbstractAction[] actionsArray = new javax.swing.AbstractAction[dlgConfigFiles.size()];
                int i = 0;
                for (final ConfigurationFileManager.FileEntry actFile : dlgConfigFiles) {
                    actionsArray[i++] = new UploadConfigurationFromProjectAction(actFile, configurationChooserPanel);
                }
                actions.add(new UploadConfigurationFromProjectMainAction(actionsArray));
            }
        }

        configurationChooserPanel.setActions(actions);
    }

    /**
     * CAN devices start with a listing action and get no log browser, delete, zip or
     * upload-from-project actions. Project info is added at every level, while update still needs
     * level 4.
     */
    private void buildCanActions(final ConfigurationChooserPanel configurationChooserPanel, final MeasurementContainer mc) {

        final ArrayList<javax.swing.AbstractAction> actions = new ArrayList<>();

        final Container contentPane = configurationChooserPanel.getParent();

        actions.add(new ListConfigsAction(configurationChooserPanel, getLevel()));

        actions.add(new ActivateAction(configurationChooserPanel));
        actions.add(new OpenAction(configurationChooserPanel));
        actions.add(new SaveAction(configurationChooserPanel, mc, this.getLevel()));
        actions.add(new UploadFromFileAction(configurationChooserPanel, mc, this.getLevel()));

        if (WinstContext.getContext().getDevice().isRtcEnabled())
            actions.add(new SetRTCAction(configurationChooserPanel));

        if (getLevel() >= 4)
            actions.add(new UpdateConfigurationAction(new javax.swing.AbstractAction[] {
                    new UpdateAllConfigurationsAction(mc.getProperties(), configurationChooserPanel)
            }, mc.getProperties(), configurationChooserPanel));

        actions.add(
                new ShowProjectInfoFromConfigAction(new CompareAction[] {
                        new CompareConfigWithProjectAction(contentPane, configurationChooserPanel),
                        new CompareConfigWithSystemAction(contentPane, configurationChooserPanel)
                }, contentPane, configurationChooserPanel));

        configurationChooserPanel.setActions(actions);
    }

    @Override
    public void stateChanged(final int newState, final AbstractConnection connection) {
        // Connection state changes need no handling beyond the inherited one.
        super.stateChanged(newState, connection);
    }

    @Override
    public void refresh() {
        // The inherited refresh runs first. After that, an open panel is closed when it no longer
        // matches the connection.
        super.refresh();
        if (configurationChooserPanel != null) {
            final DEVICE_TYPE currentDevType = ConnectionManager2.getInstance().getDeviceType();
            // For example, a panel opened on CAN is closed once an Ethernet device is connected.
            // It is also closed once no real connection remains.
            if (openedPanelDevice != currentDevType || (ConnectionManager2.getInstance().getConnection() instanceof NullConnection)) {
                // The panel's worker is terminated before close releases the panel.
                configurationChooserPanel.getWorker().terminate();
                close();
            }
        }
    }

    @Override
    public String getVersion() {
        return "1.0.0 Beta"; //$NON-NLS-1$
    }

    @Override
    public String getDescription() {
        // Description and name return the same bundle text.
        return KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                .getString("Data_log_manager");
    }

    @Override
    public String getName() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                .getString("Data_log_manager");
    }

    @Override
    public void close() {
        // Repeated calls are harmless: after the first, only the flag is reset.
        isRunning = false;
        if (this.configurationChooserPanel != null) {
            this.configurationChooserPanel.release();
            configurationChooserPanel = null;
        }

    }

    @Override
    public Date getCreationDate() {
        // A null result from getResource yields a null date rather than an exception.
        final URL url = ClassLoader.getSystemClassLoader()
                .getResource("com/dradara/esra/winst/datalog/DlgEthernetLogBrowserCreateAction.class");
        if (url == null)
            return null;

        // The URL is converted to a file to read its modification time
        return new Date(new File(url.getFile()).lastModified());
    }

}
