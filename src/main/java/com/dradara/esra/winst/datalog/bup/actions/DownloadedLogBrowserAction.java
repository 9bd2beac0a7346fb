/*
 * Opens the downloaded log browser as an internal frame, with at most one open at a time. If a
 * frame is already open, create raises it. Otherwise, once the framework grants execute
 * permission, create builds a DataLogConfig, a panel container and a DownloadedLogBrowserPanel,
 * sets the help ID and icon, ties the container to the exit action and shows it. The inner exit
 * action's terminate removes and disposes the frame and saves its location and size in user and
 * machine specific settings. It then clears window, the panel, exitAction and isRunning, so the
 * next create starts from scratch. close only cleans the panel up and clears isRunning.
 */
package com.dradara.esra.winst.datalog.bup.actions;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.brick.framework.PanelContainerInternalFrame;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.winst.datalog.bup.ui.DownloadedLogBrowserPanel;
import com.dradara.esra.winst.datalog.configchooser.actions.AbstractCreateAction;
import com.dradara.esra.winst.datalog.logic.DataLogConfig;
import com.dradara.esra.winst.datalog.logic.DataLogConfigFactory;
import com.dradara.esra.winst.dlg.DlgMenuItemGroup;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.progress.DefaultProgressListener;
import com.dradara.util.ui.ResolutionHandler;

import java.io.File;
import java.net.URL;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Downloaded log browser
 *
 */
public class DownloadedLogBrowserAction extends AbstractCreateAction implements IPlugInInformation, ConnectionAware, ExecutePermission, ActivityAware {

    private int level;
    private DownloadedLogBrowserPanel downloadedLogBrowserPanel;
    /**
     * True from a granted create until close, terminate or a CommunicationException. While it is
     * true, create only raises window.
     */
    private boolean isRunning;
    /**
     * Created lazily in create and set back to null by terminate, so a frame opened after
     * terminate gets a new exit action.
     */
    private ExitDownloadedLogBrowserAction exitAction;
    /**
     * The container returned by the framework. terminate casts it to PanelContainerInternalFrame
     * to remove it from the main window.
     */
    private IPanelContainer window;
    /**
     * Receives the frame's last location and size under "location" and "size" when terminate runs.
     */
    private final Settings settings = new Settings();

    /**
     * @param actionCategory Name of the group of action for a especial plug in
     * @param level Required ESRA level in order to call the action
     * @param accessChecker Checks whether the action may be executed
     */
    public DownloadedLogBrowserAction(String actionCategory, int level, AccessChecker accessChecker) {
        super(0, actionCategory, true, accessChecker);

        this.level = level;

        putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Downloaded_log_browser"));
        this.putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/esra/winst/datalog/pic/DownloadedLogBrowser.gif"))));
        putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Downloaded_log_browser"));
        int browserKey = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Donwloaded_log_manager.Mnemonic")).getKeyCode();
        this.putValue(MNEMONIC_KEY, browserKey);
        menuList.add(createMenuItem());
        setHelpIDString("dlg_downloadedlogbrowser");        
    }

    public DownloadedLogBrowserAction(int level, AccessChecker accessChecker) {
        // Uses the same menu group as the bulk download action's secondary part.
        this(getGroup() + DlgMenuItemGroup.BulkDownload.getSecondaryGroup(), level, accessChecker);
    }

    @Override
    public void create() {
        if (isRunning == true) {
            window.toFront();
        } else {
            // Kept across failed attempts; only terminate discards it.
            if (exitAction == null) {
                exitAction = new ExitDownloadedLogBrowserAction();
            }

            if (FrameWork.getInstance().acquireResources(this, ExecutePermission.class) == true) {
                isRunning = true;
                DefaultProgressListener dpl = new DefaultProgressListener(FrameWork.getInstance().getFrameWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Downloaded_log_browser"));
                dpl.setActions(null);
                try {
                    DataLogConfig measurementConfig = DataLogConfigFactory.createConfig();
                    // The container is made before the panel because the panel is created with it.
                    window = FrameWork.getInstance().createPanelContainer();
                    downloadedLogBrowserPanel = DownloadedLogBrowserPanel.createPanel(this, getLevel(), window, measurementConfig);
                    WinSTHelpService.setHelpIDString(downloadedLogBrowserPanel, "dlg_downloadedlogbrowser");
                    window.setFrameIcon(ResolutionHandler.resizeIcon(new ImageIcon(window.getClass().getResource("/com/dradara/esra/winst/datalog/pic/LogBrowser.gif"))));
                    window.getContentPane().add(downloadedLogBrowserPanel);
                    window.setExitAction(exitAction);
                    // The instance registered here is the same one terminate unregisters later.
                    FrameWork.getInstance().registerExitAction(exitAction, false);
                    downloadedLogBrowserPanel.showWindow(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Downloaded_log_browser"));
                } catch (CommunicationException ex) {
                    // No window was opened, so the next create() must try again.
                    isRunning = false;
                    dpl.fireErrorMessage(ex.getMessage(), ex);
                    dpl.finishProgress();
                }
            }
        }
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String getDescription() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Downloaded_log_browser");
    }

    @Override
    public String getName() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Downloaded_log_browser");
    }

    @Override
    public void close() {
        // Unlike terminate, close leaves window and exitAction set and does not remove the frame.
        // It expects a panel to exist.
        downloadedLogBrowserPanel.cleanUp();
        downloadedLogBrowserPanel = null;
        isRunning = false;
    }

    @Override
    public String getVersion() {
        return "";
    }
    

    @Override
    public java.util.Date getCreationDate() {
        // Same lookup as in the bulk download action: null when the class file is not found,
        // otherwise the file's last-modified time.
        URL url = ClassLoader.getSystemClassLoader().getResource("com/dradara/esra/winst/datalog/bup/actions/DownloadedLogBrowserCreateAction.class");

        if (url == null) {
            return null;
        } else {
            return new java.util.Date(new File(url.getFile()).lastModified());
        }
    }

    private class ExitDownloadedLogBrowserAction extends ExitAction {

        public ExitDownloadedLogBrowserAction() {
            // The action's key is the browser category from resources plus ".ExitAction". Its
            // label and mnemonic come from the shared Close entries.
            super(DownloadedLogBrowserAction.this, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("DownloadedLogBrowser.Category") + ".ExitAction", KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
            int mnemonicKey = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close.Mnemonic")).getKeyCode();
            this.putValue(MNEMONIC_KEY, mnemonicKey);
        }

        @Override
        protected void terminate() {
            // The cast requires that createPanelContainer returned a PanelContainerInternalFrame.
            FrameWork.getInstance().getFrameWindow().removeInternalFrame((PanelContainerInternalFrame) window);
            FrameWork.getInstance().unregisterExitAction(exitAction, false);
            // Location and size are saved while window is still set, because the reads would fail
            // once window is nulled below.
            settings.setUserAndMachineSpecificValue("location", window.getLocation());
            settings.setUserAndMachineSpecificValue("size", window.getSize());
            exitAction = null;
            window.setVisible(false);
            downloadedLogBrowserPanel = null;
            window.dispose();
            window = null;
            isRunning = false;
            // System.gc only asks the JVM to collect. The frame and panel are no longer referenced
            // from these fields.
            System.gc();
        }
    }
}
