/*
 * Downloads the selected configuration in a background thread. It then hands the resulting file,
 * on the event thread, to the first registered OpenDlgConfigurationAction. The static download
 * helper is shared with SaveAction. It prepares the panel, downloads at a fixed protocol level and
 * converts the result into a configuration file. A null download becomes an IOException.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.datalog.actions.OpenDlgConfigurationAction;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.util.InvalidDigestException;
import com.dradara.util.KBResourceBundle;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Downloads the selected configuration and opens it in the data log configuration editor.
 */
public class OpenAction extends AbstractAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";
    /** Protocol level of configuration downloads. */
    static final int DOWNLOAD_LEVEL = 8;

    private final ConfigurationChooserPanel ccPanel;

    public OpenAction(ConfigurationChooserPanel ccPanel)
    {
        super(0, KBResourceBundle.getBundle(BUNDLE).getString("Open"));
        this.ccPanel = ccPanel;
        putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle(BUNDLE).getString("Open"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        final ConfigFileInfo selected = getSelectedConfig(ccPanel);
        if (selected == null)
        {
            return;
        }
        final List<OpenDlgConfigurationAction> openers = FrameWork.getInstance().findCreateActions(OpenDlgConfigurationAction.class);
        // Without a registered opener the file has nowhere to go, so the action does nothing,
        // silently.
        if (isRunning() || (openers == null) || openers.isEmpty())
        {
            return;
        }
        // startInBackground sets the running flag and returns an unstarted thread, which is
        // started at once. The flag is cleared when the work ends, whether it failed or not.
        startInBackground("Open configuration", () -> {
            try
            {
                final File file = download(ccPanel, selected);
                // Only the first opener is used, and the file is opened on the event thread.
                SwingUtilities.invokeLater(() -> openers.get(0).openFile(file));
            }
            catch (IOException | InvalidDigestException ex)
            {
                // Download and digest failures end here with a message in the panel.
                ccPanel.showError(KBResourceBundle.getBundle(BUNDLE).getString("Cannot_download_the_configuration"), ex);
            }
        }).start();
    }

    /**
     * Downloads a configuration of the panel's data log center into a temporary EDC or DCC file.
     */
    static File download(ConfigurationChooserPanel ccPanel, ConfigFileInfo info) throws IOException, InvalidDigestException
    {
        // Called before every download, by both Open and Save.
        ccPanel.prepareConfiguration();
        File downloaded = DlgConfigurationFileUtils.downloadConfiguration(info, DOWNLOAD_LEVEL, ccPanel.getDataLogConfig());
        // A null result means the download failed. Turning it into an exception gives callers a
        // single failure path.
        if (downloaded == null)
        {
            throw new IOException("Download of " + info.getPath() + " failed");
        }
        return DlgConfigurationFileUtils.toDlgConfigFile(downloaded);
    }
}
