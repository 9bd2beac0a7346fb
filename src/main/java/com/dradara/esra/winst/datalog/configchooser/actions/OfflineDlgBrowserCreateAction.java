/*
 * Opens one offline data-log browsing window and keeps a second one from being opened. The first
 * create call gets execute permission from the framework and wires up a properties, container and
 * controller set. It then builds a chooser panel with a browse action and a delete action, asks
 * the user for a folder and loads configurations from it. While isRunning is set, create only
 * brings the existing frame to the front; close clears the flag and disposes the panel. Plug-in
 * metadata is also exposed, with the creation date taken from the class file's timestamp.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.encrypted.ConfigLoadListener;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.winst.datalog.DataLogProperties;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.handler.DataLogMcChartHandler;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.datalog.logic.DataLogFileInfo;
import com.dradara.esra.winst.dlg.DlgMenuItemGroup;
import com.dradara.esra.winst.WinstContext;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.progress.DefaultProgressListener;
import com.dradara.util.standarddialog.KBFileChooser;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.ResolutionHandler;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class OfflineDlgBrowserCreateAction
    extends AbstractCreateAction
    implements IPlugInInformation, ConnectionAware, ExecutePermission, ActivityAware
{
    /**
     * Settings key for the last folder picked in the folder dialog; create reads it as the
     * dialog's starting folder and rewrites it after each non-empty choice.
     */
    public static final String offlineDlgPathKey = "offline.dlg.path";
    /**
     * Set once permission is granted and cleared by close or by a CommunicationException in
     * create; while true, create reuses the open panel instead of building another.
     */
    private boolean isRunning = false;
    /**
     * Passed by value to the chooser panel and to the log browser action when create builds them,
     * so setLevel changes only panels built later.
     */
    private int level;
    /**
     * Set by create and set back to null by close; the toFront branch in create relies on it being
     * non-null whenever isRunning is true.
     */
    private ConfigurationChooserPanel configurationChooserPanel;
    private static final String offlineIconPath =
        "/com/dradara/esra/winst/datalog/pic/OfflineDataLogManager.gif";
    private Settings settings = new Settings(false);

    /**
     * Takes the name and mnemonic from the resource bundle, sets the scaled icon, adds one menu
     * item for this action to the inherited menu list and sets the help id.
     */
    public OfflineDlgBrowserCreateAction(String actionCategory, int level, AccessChecker checker)
    {
        super(0, actionCategory, false, checker);
        this.level = level;

        putValue(Action.NAME,
            KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                .getString("Offline_Data_log_manager"));

        // The bundle value is parsed as a KeyStroke description, and its key code becomes the
        // mnemonic; KeyStroke.getKeyStroke returns null for a malformed description, so the value
        // must be a valid key stroke.
        int mnemonicKeyCode = KeyStroke
            .getKeyStroke(KBResourceBundle
                .getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                .getString("Offline_log_manager.Mnemonic"))
            .getKeyCode();

        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));

        putValue(Action.SMALL_ICON, getIcon());
        menuList.add(this.createMenuItem());
        setHelpIDString("dlg_offlinedatalogbrowser");

    }

    /**
     * The category is the group prefix joined directly with the EthernetESRA group name, with no
     * separator added.
     */
    public OfflineDlgBrowserCreateAction(int level, AccessChecker checker)
    {
        this(getGroup() + DlgMenuItemGroup.EthernetESRA.getGroupName(), level, checker);
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    @Override
    public void create()
    {
        // A second call while the window is open builds nothing and just raises the existing
        // frame.
        if (isRunning)
        {
            configurationChooserPanel.getFrame().toFront();
            return;
        }
        // If the framework refuses the resources, nothing is built and isRunning stays false, so a
        // later call tries again.
        if (FrameWork.getInstance().acquireResources(this, ExecutePermission.class))
        {
            // Set before any dialog is shown, so a call that arrives while the folder dialog is
            // open takes the toFront branch.
            isRunning = true;

            DataLogFileInfo dataLogInfo = null;
            DefaultProgressListener dpl = new DefaultProgressListener(FrameWork.getInstance()
                .getFrameWindow(), KBResourceBundle
                .getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                .getString("Offline_Data_log_manager"));
            try
            {
                // Starts with an empty path, which setPath replaces only after the user picks a
                // folder.
                dataLogInfo = new DataLogFileInfo("");
                // Wiring order: the container joins the properties, a controller is made for that
                // container and the properties' measurement path, the controller gets a chart
                // handler and goes onto the properties, and the properties go back onto the
                // container, linking the two both ways.
                MeasurementProperties mp =
                    new DataLogProperties(WinstContext.getEEC(),
                        DataLogProperties.hasFullLicense(), false);
                MeasurementContainer mc =
                    new MeasurementContainer(ApplicationContextProvider.getContext());
                mp.addMeasurementContainer(mc);
                MeasurementConfigurationController mcc =
                    DlgConfigurationFileUtils.createConfigurationController(mc, mp.getMeasPath());
                mcc.setMcChartHandler(new DataLogMcChartHandler());
                mp.setMcc(mcc);
                mc.setProperties(mp);
                configurationChooserPanel =
                    ConfigurationChooserPanel.createPanel(this, level, dataLogInfo, getIcon());
                addBrowserActions(configurationChooserPanel, mc);

                configurationChooserPanel.setTitle(KBResourceBundle
                    .getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                    .getString("Offline_Data_log_manager"));

                // Falls back to an empty string when no folder has been stored for this user.
                String targetPath = settings.getUserSpecificValue(offlineDlgPathKey, "");
                KBFileChooser kcf = new KBFileChooser(
                    FrameWork.getInstance().getFrameWindow().getContentPane(), "", targetPath);

                String path = kcf.showDialogForPath();
                // A null or empty path means the dialog was cancelled; the progress handler is
                // then terminated and nothing is loaded.
                if (path != null && !path.isEmpty())
                {
                    // The folder is saved before loading, so the next opening starts there even
                    // when no data-log information is found.
                    settings.setUserSpecificValue(offlineDlgPathKey, path);
                    dataLogInfo.setPath(path);
                    configurationChooserPanel.loadConfigurations(dpl, new ConfigLoadListener());
                    // Null results terminate the progress handler, and an empty list shows an
                    // information message; any other result is left to the panel.
                    if (configurationChooserPanel.getResults() != null)
                    {
                        if (configurationChooserPanel.getResults().isEmpty())
                        {
                            KBJOptionPane.showMessageDialog(
                                FrameWork.getInstance().getFrameWindow(),
                                KBResourceBundle
                                    .getBundle(
                                        "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                                    .getString("Data_log_information_is_not_available"),
                                KBResourceBundle
                                    .getBundle(
                                        "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                                    .getString("Offline_Data_log_manager"),
                                JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                    else
                    {
                        configurationChooserPanel.getProgressHandler().terminate();
                    }
                }
                else
                {
                    configurationChooserPanel.getProgressHandler().terminate();
                }

            }
            catch (CommunicationException e)
            {
                // The panel may not exist, so the next create builds a new one.
                isRunning = false;
            }
        }
        // Otherwise the flag stays set while the panel is open; close clears it.
    }

    /**
     * Adds two actions to the panel in order, log browsing and then deletion, with the level read
     * at call time.
     */
    private void addBrowserActions(ConfigurationChooserPanel configurationChooserPanel,
        MeasurementContainer mc)
    {
        ArrayList<javax.swing.AbstractAction> actions = new ArrayList<>();
        actions.add(new LogBrowserAction(configurationChooserPanel, mc, getLevel()));
        actions.add(new OfflineDeleteAction(configurationChooserPanel));
        configurationChooserPanel.addActions(actions);

    }

    /**
     * The leading slash makes the resource path absolute on the classpath, and the loaded image is
     * resized by ResolutionHandler.
     */
    private ImageIcon getIcon()
    {
        return ResolutionHandler.resizeIcon(new ImageIcon(
            this.getClass().getResource(offlineIconPath)));
    }

    @Override
    public String getVersion()
    {
        return "1.0.0 Beta"; //$NON-NLS-1$
    }

    @Override
    public String getDescription()
    {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
            .getString("Offline_Data_log_manager");
    }

    @Override
    public String getName()
    {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
            .getString("Offline_Data_log_manager");
    }

    /**
     * Clears the flag before disposing, so the next create builds a fresh panel.
     */
    @Override
    public void close()
    {
        isRunning = false;
        configurationChooserPanel.dispose();
        configurationChooserPanel = null;

    }

    /**
     * Looks up the class file by resource name through the system class loader and returns null if
     * it is not found; File.lastModified returns 0 when the path names no existing file, which
     * gives the epoch as the date.
     */
    @Override
    public Date getCreationDate()
    {
        URL url =
            ClassLoader.getSystemClassLoader()
                .getResource(
                    "com/dradara/esra/winst/datalog/OfflineDlgBrowserCreateAction.class");
        if (url == null)
        {
            return null;
        }
        else
        {
            return new Date(new File(url.getFile()).lastModified());
        }
    }

}
