/*
 * Downloads the selected configuration and asks for a target file, with the filter limited to the
 * downloaded file's extension. It copies the download there and then deletes the temporary file.
 * The running flag is set and cleared around the whole step. Download errors are shown in the
 * panel.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.esra.winst.dlg.DlgFileDialog;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.InvalidDigestException;
import com.dradara.util.KBResourceBundle;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads the selected configuration and saves it in a file of this computer.
 */
public class SaveAction extends AbstractAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final ConfigurationChooserPanel ccPanel;

    public SaveAction(ConfigurationChooserPanel ccPanel, MeasurementContainer mc, int level)
    {
        super(0, KBResourceBundle.getBundle(BUNDLE).getString("Save"));
        this.ccPanel = ccPanel;
        putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle(BUNDLE).getString("Save"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        ConfigFileInfo selected = getSelectedConfig(ccPanel);
        if ((selected == null) || isRunning())
        {
            return;
        }
        // Everything below runs in actionPerformed on the event thread, so the window waits for
        // the download to finish.
        start();
        try
        {
            File downloaded = OpenAction.download(ccPanel, selected);
            String name = downloaded.getName();
            // Takes the text after the last dot, so config.edc gives edc. With no dot, lastIndexOf
            // returns -1 and the whole name is used.
            String extension = name.substring(name.lastIndexOf('.') + 1);
            DlgFileDialog dialog = new DlgFileDialog(ccPanel, false);
            dialog.addFilter(KBResourceBundle.getBundle(BUNDLE).getString("Data_log_configuration"), new String[] {extension});
            dialog.title = KBResourceBundle.getBundle(BUNDLE).getString("Save");
            File target = dialog.showDialogForFile();
            // Cancelling the dialog yields null: nothing is copied, but the download is still
            // deleted below.
            if (target != null)
            {
                Files.copy(downloaded.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            downloaded.delete();
        }
        catch (IOException | InvalidDigestException ex)
        {
            ccPanel.showError(KBResourceBundle.getBundle(BUNDLE).getString("Cannot_download_the_configuration"), ex);
        }
        finally
        {
            // In finally, so the action can run again after a failure.
            stop();
        }
    }
}
