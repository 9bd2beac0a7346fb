/*
 * Swing menu action that opens the application download dialog and reports plug-in information
 * about itself. create first reserves the ConnectionAware resources through FrameWork. It then
 * builds a dialog around an ApplicationDownloadPanel, picks Ethernet or serial business logic from
 * the connection ConnectionManager2 currently holds, shows the dialog and releases the
 * reservation. The constructor sets the label, icon, hotkey, mnemonic and help ID from resource
 * bundles.
 */
package com.dradara.esra.winst.download;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.io.File;
import java.net.URL;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class ApplicationDownloadCreateAction extends CreateAction implements IPlugInInformation, ConnectionAware {



    public ApplicationDownloadCreateAction(AccessChecker pAccecssChecker) {
        // The action group path joins two localized bundle strings with dots and ends in
        // DefaultCreateActionGroup, so the menu location follows the active language.
        super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Service") + "." + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_Installation") + ".DefaultCreateActionGroup", pAccecssChecker);

        // initialize the action

        putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"));
        putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Download16.gif"))));

        String keyString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("application_download_hotkey");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyString));
        // The mnemonic text is looked up under the key Download.Mnemonic and parsed as a
        // KeyStroke. An unparseable value makes getKeyStroke return null, and getKeyCode then
        // throws.
        int keyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download" + ".Mnemonic")).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(keyCode));

        setHelpIDString("ser_download");
    }

    public void create() {
        // Nothing is shown unless the ConnectionAware resources can be reserved, and the release
        // below happens only on this branch.
        if (FrameWork.getInstance().acquireResources(this, ConnectionAware.class)) {
            // create dialog
            final JDialog dialog = FrameWork.getInstance().createDialog(true);
            dialog.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"));

            // create panel
            final ApplicationDownloadPanel downloadPanel = new ApplicationDownloadPanel(dialog);
            WinSTHelpService.setHelpIDString(downloadPanel, "ser_download");
            // set business logic
            if (ConnectionManager2.getInstance().getConnection() instanceof EthernetConnection) {
                downloadPanel.setBusinessLogic(EthApplicationDownloadBusinessLogic.create(downloadPanel));
            } else {
                downloadPanel.setBusinessLogic(SerialApplicationDownloadBusinessLogic.create(downloadPanel));
            }
            dialog.setResizable(true);
            dialog.getContentPane().add(downloadPanel);
            dialog.pack();
            dialog.setLocationRelativeTo(dialog.getParent());
            dialog.setVisible(true);
            // Released once setVisible(true) has returned.
            FrameWork.getInstance().releaseResources(new Class[]{ConnectionAware.class});
        }
    }


    public String getDescription() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Downloads_an_application_onto_a_selected_node.");
    }

    public String getName() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Application_Downloader");
    }

    public String getVersion() {
        return "1.0.0 Beta";
    }

    public void refresh() {
        super.refresh();
    }

    public Date getCreationDate() {
        // Looks the class file up through the system class loader and returns null when that
        // loader cannot see it. When the URL names no plain file on disk, File.lastModified gives
        // 0, so the date is the epoch.
        URL resource = ClassLoader.getSystemClassLoader().getResource("com/dradara/esra/winst/download/ApplicationDownloadCreateAction.class");
        if (resource == null) {
            return null;
        }
        File file = new File(resource.getFile());
        return new Date(file.lastModified());
    }
}
