/*
 * Shows a log browser over the local download folder that BupDownloadPanel fills. The log list is
 * read once, when the panel is built; a read error is shown in a dialog and leaves the panel
 * empty. showWindow and cleanUp act on the container window passed in at creation.
 */
package com.dradara.esra.winst.datalog.bup.ui;

import com.dradara.brick.framework.IPanelContainer;
import com.dradara.esra.service.fst.LocalFile;
import com.dradara.esra.winst.datalog.configchooser.actions.AbstractCreateAction;
import com.dradara.esra.winst.datalog.logbrowser.LogBrowserPanel;
import com.dradara.esra.winst.datalog.logic.DataLogConfig;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * Lists the logs in the download folder of this computer, as the bulk download stored them, and
 * opens the chosen log.
 */
public class DownloadedLogBrowserPanel extends JPanel
{
    private final IPanelContainer window;

    private DownloadedLogBrowserPanel(IPanelContainer window)
    {
        super(new BorderLayout());
        this.window = window;
        try
        {
            // Uses the same download folder as the bulk download, so it lists what that download
            // stored.
            add(new LogBrowserPanel(LogBrowserPanel.listLogFiles(new LocalFile(BupDownloadPanel.getDownloadFolder().getPath()))),
                    BorderLayout.CENTER);
        }
        catch (IOException ex)
        {
            // The panel itself is the dialog's parent, though it is not yet shown at this point.
            KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Error"),
                    ex.getLocalizedMessage(), this, ex);
        }
    }

    /**
     * @param owner the action that opened the browser
     * @param level the licence level of the browser
     * @param window the window the panel is shown in
     * @param dataLogConfig the data log center the logs were downloaded from
     */
    public static DownloadedLogBrowserPanel createPanel(AbstractCreateAction owner, int level, IPanelContainer window, DataLogConfig dataLogConfig)
    {
        return new DownloadedLogBrowserPanel(window);
    }

    public void showWindow(String title)
    {
        // The caller's container decides where and how the panel is shown.
        window.setTitle(title);
        window.pack();
        window.setVisible(true);
    }

    /**
     * Drops the list of logs.
     */
    public void cleanUp()
    {
        // Removes the browser and its list, so the panel is empty; it does not close the window.
        removeAll();
    }
}
