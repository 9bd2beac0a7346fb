/*
 * Deletes a configuration from the data log center after three checks on the event thread:
 * something is selected, it is not the active one, and the user confirms. The deletion runs in a
 * background thread behind a progress dialog. On success the configuration is removed from the
 * panel's list on the event thread; errors are reported through the listener.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.DefaultProgressListener;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Deletes the selected configuration folder, with its logs, from the data log center. The active
 * configuration can not be deleted.
 */
public class DeleteAction extends AbstractAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final ConfigurationChooserPanel ccPanel;

    public DeleteAction(ConfigurationChooserPanel ccPanel)
    {
        super(0, KBResourceBundle.getBundle(BUNDLE).getString("Remove"));
        this.ccPanel = ccPanel;
        putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle(BUNDLE).getString("Remove"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        final ConfigFileInfo selected = getSelectedConfig(ccPanel);
        if (selected == null)
        {
            return;
        }
        if (selected.isActive())
        {
            ccPanel.showMessage(KBResourceBundle.getBundle(BUNDLE).getString("The_active_configuration_cannot_be_deleted"));
            return;
        }
        // The running check comes before the confirmation, so no question is asked while an
        // earlier delete is still busy.
        if (isRunning() || !confirmDelete(ccPanel, selected))
        {
            return;
        }
        final DefaultProgressListener listener = new DefaultProgressListener((JFrame)null, KBResourceBundle.getBundle(BUNDLE).getString("Delete_log_files"));
        listener.startThread(startInBackground("Delete configuration", () -> {
            try
            {
                // The folder path is first resolved through the data log configuration's file
                // service.
                DlgConfigurationFileUtils.deleteLogFiles(ccPanel.getDataLogConfig(),
                        ccPanel.getDataLogConfig().getFileService().mkFile(selected.getFolderPath()), listener, true);
                // Reached only when deleteLogFiles returns normally; after an exception the
                // configuration stays in the list.
                SwingUtilities.invokeLater(() -> ccPanel.removeConfiguration(selected));
            }
            catch (IOException | CommunicationException ex)
            {
                listener.fireErrorMessage(ex.getLocalizedMessage(), ex);
            }
            finally
            {
                // Closes the progress dialog on success and failure alike. The running flag is
                // cleared separately by startInBackground.
                listener.finishProgress();
            }
        }));
    }
}
