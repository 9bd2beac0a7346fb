/*
 * Starts a bulk download of data logs from the connected device and shows it in a single
 * BupDownloadPanel window. create either raises the open window or, once the framework grants
 * execute permission, builds a fresh DataLogConfig and panel. For non-CAN devices it then reads
 * the log information and starts the download, and finally it shows the window. isRunning and
 * bupDownloadPanel are shared by create, stateChanged and close. A connection state change
 * terminates the panel's exit action and forgets the panel, and close cleans the panel up. Both
 * clear isRunning, so the next create opens a new window.
 */
package com.dradara.esra.winst.datalog.bup.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.DownloadOptions;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.datalog.bup.ui.BupDownloadPanel;
import com.dradara.esra.winst.datalog.configchooser.actions.AbstractCreateAction;
import com.dradara.esra.winst.datalog.logic.DataLogConfig;
import com.dradara.esra.winst.datalog.logic.DataLogConfigFactory;
import com.dradara.esra.winst.dlg.DlgMenuItemGroup;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.DefaultProgressListener;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.ResolutionHandler;

import java.io.File;
import java.net.URL;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DlgEthernetBupDownloadCreateAction extends AbstractCreateAction implements IPlugInInformation, ConnectionAware, ExecutePermission, ActivityAware {

    /**
     * True from a granted create until close, a connection state change or a
     * CommunicationException. While it is true, create only raises the window.
     */
    private boolean isRunning = false;
    /**
     * Passed to each new panel in create, so setLevel affects only panels created afterwards.
     */
    private int level;
    private BupDownloadPanel bupDownloadPanel;

    public DlgEthernetBupDownloadCreateAction(int level, AccessChecker accessChecker) {

        super(0, getGroup() + DlgMenuItemGroup.BulkDownload.getSecondaryGroup(), true, accessChecker);

        this.level = level;

        putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Bulk_data_log_download"));
        this.putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/esra/winst/datalog/pic/BulkDownload.gif"))));
        // The mnemonic comes from a resource string parsed by KeyStroke.getKeyStroke, so that text
        // must be a valid key stroke description.
        int downloadKey = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Bulk_data_log_download.Mnemonic")).getKeyCode();
        this.putValue(MNEMONIC_KEY, downloadKey);
        // The action's own menu item is added to menuList, which belongs to the base class.
        menuList.add(createMenuItem());
        setHelpIDString("dlg_bulkdatalog");
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void create() {
        if (isRunning == true) {
            bupDownloadPanel.getWindow().toFront();
        } else if (FrameWork.getInstance().acquireResources(this, ExecutePermission.class) == true) {
            isRunning = true;

            DefaultProgressListener dpl = new DefaultProgressListener(FrameWork.getInstance().getFrameWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Bulk_data_log_download"));
            dpl.setActions(null);
            try {
                DataLogConfig measurementConfig = DataLogConfigFactory.createConfig();
                DEVICE_TYPE devType = ConnectionManager2.getInstance().getDeviceType();
                bupDownloadPanel = BupDownloadPanel.createPanel(this, level, measurementConfig);
                // A CAN device skips reading and downloading, yet the window is still shown below
                // with the panel as created.
                if (devType != DEVICE_TYPE.CAN)
                { //bulk download for CAN is not supported
                    bupDownloadPanel.readLogInformation(dpl, new DownloadOptions());
                    // A non-null but empty log list shows an information message, and the download
                    // is still started. A null list skips the message.
                    if (bupDownloadPanel.getLogInformation() != null && bupDownloadPanel.getLogInformation().size() == 0) {
                        KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Data_log_information_is_not_available"), KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Bulk_data_log_download"), JOptionPane.INFORMATION_MESSAGE);
                    }
                    bupDownloadPanel.startDownload(dpl, new DownloadOptions());
                }
                bupDownloadPanel.showWindow(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Bulk_data_log_download"));
            } catch (CommunicationException ex) {
                // No window was opened, so the next create() must try again.
                isRunning = false;
                // The listener reports the error and is then finished, so its progress display
                // does not stay open.
                dpl.fireErrorMessage(ex.getMessage(), ex);
                dpl.finishProgress();
            }
        }
    }

    @Override
    public void stateChanged(int newState, AbstractConnection activeConnection) {
        // The base class handles the state change first. Then any open panel is ended through its
        // exit action and dropped, so the next create builds a new one.
        super.stateChanged(newState, activeConnection);
        if (bupDownloadPanel != null) {
            bupDownloadPanel.getExitAction().terminate();
            isRunning = false;
            bupDownloadPanel = null;
        }
    }

    @Override
    public String getVersion() {
        return "1.0.0 Beta";
    }

    @Override
    public String getDescription() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Bulk_data_log_download");
    }

    @Override
    public String getName() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Bulk_data_log_download");
    }

    @Override
    public void close() {
        isRunning = false;
        // Precondition: a panel from create exists that stateChanged has not already dropped.
        bupDownloadPanel.cleanUp();
        bupDownloadPanel = null;
    }

    @Override
    public java.util.Date getCreationDate() {
        // The class file is looked up through the system class loader. If it is found, the file's
        // last-modified time becomes the date. File.lastModified gives 0, the epoch, when that
        // path cannot be read as a file.
        URL url = ClassLoader.getSystemClassLoader().getResource("com/dradara/esra/winst/datalog/bup/actionsDlgEthernetLogBrowserCreateAction.class");
        if (url == null) {
            return null;
        } else {
            return new java.util.Date(new File(url.getFile()).lastModified());
        }
    }
}
