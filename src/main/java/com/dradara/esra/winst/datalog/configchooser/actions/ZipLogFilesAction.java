/*
 * Asks for a target zip file, opens a chunked zip stream on it while still on the event thread,
 * then runs a DLGCollector in a background task shown by a progress dialog. The collector works at
 * the panel's licence level and fills the stream from the selected configuration. A collection
 * that ends with an ERROR result gets a plain message, and a thrown CommunicationException or
 * IOException gets the error dialog. The stream is closed in the task's finally block in every
 * case.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.winst.datalog.configchooser.DLGCollector;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.esra.winst.dlg.DlgFileDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.chunkedzip.ChunkedZipOutputStream;
import com.dradara.util.progress.KBProgressBarDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Collects the initialization file, the configuration and the logs of the selected configuration
 * into a zip archive chosen by the user.
 */
public class ZipLogFilesAction extends AbstractAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final ConfigurationChooserPanel ccPanel;

    public ZipLogFilesAction(ConfigurationChooserPanel ccPanel)
    {
        super(0, KBResourceBundle.getBundle(BUNDLE).getString("Zip_log_files"));
        this.ccPanel = ccPanel;
        putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle(BUNDLE).getString("Zip_log_files"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        final ConfigFileInfo selected = getSelectedConfig(ccPanel);
        // Returns when nothing is selected or when isRunning() reports a task of this action still
        // in progress.
        if ((selected == null) || isRunning())
        {
            return;
        }
        DlgFileDialog dialog = new DlgFileDialog(ccPanel, false);
        dialog.addFilter("Zip files", new String[] {"zip"});
        dialog.title = KBResourceBundle.getBundle(BUNDLE).getString("Zip_log_files");
        File zipFile = dialog.showDialogForFile();
        // A cancelled file dialog leaves no archive and starts no task.
        if (zipFile == null)
        {
            return;
        }
        // The stream is opened before the progress dialog exists. A target that cannot be opened
        // for writing is then reported without starting any background work.
        final ChunkedZipOutputStream zipStream;
        try
        {
            zipStream = new ChunkedZipOutputStream(zipFile.getParent(), zipFile.getName());
        }
        catch (FileNotFoundException ex)
        {
            ccPanel.showError(KBResourceBundle.getBundle(BUNDLE).getString("Cannot_create_archive_file"), ex);
            return;
        }
        final KBProgressBarDialog progress = new KBProgressBarDialog((Frame)ccPanel.getFrame(), KBResourceBundle.getBundle(BUNDLE).getString("Zip_log_files"));
        progress.startProgress(startInBackground("Zip log files", () -> {
            // The collector is built inside the task, so collecting and writing both run off the
            // event thread.
            DLGCollector collector = new DLGCollector(selected, ccPanel.getLevel());
            try
            {
                collector.collectFiles(zipStream, progress);
                // Collection can end without throwing and still report ERROR; that case is told
                // with a message and no exception details.
                if (collector.getResult() == DLGCollector.RESULT.ERROR)
                {
                    ccPanel.showMessage(KBResourceBundle.getBundle(BUNDLE).getString("Error_while_archiving"));
                }
            }
            catch (CommunicationException | IOException ex)
            {
                ccPanel.showError(KBResourceBundle.getBundle(BUNDLE).getString("Error_while_archiving"), ex);
            }
            finally
            {
                try
                {
                    // The stream was opened outside the task but is closed only here, once
                    // collection has finished or failed.
                    zipStream.closeStream();
                }
                catch (IOException ex)
                {
                    // the archive is left as far as it was written
                }
            }
        }), true);
    }
}
