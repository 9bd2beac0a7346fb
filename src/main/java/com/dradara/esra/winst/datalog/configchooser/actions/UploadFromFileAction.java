/*
 * Asks the user for a local EDC or DCC file and passes it to the project upload action, so that a
 * file from this computer goes through the same upload path as a configuration of the project. The
 * upload action is built anew for each chosen file and called directly, with the original event,
 * on the same thread.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.dlg.DlgFileDialog;
import com.dradara.esra.winst.importconfiguration.ConfigurationFileManager;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Uploads a data log configuration file of this computer to the data log center, the same way as a
 * configuration of the project.
 */
public class UploadFromFileAction extends AbstractAction
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    private final ConfigurationChooserPanel ccPanel;

    public UploadFromFileAction(ConfigurationChooserPanel ccPanel, MeasurementContainer mc, int level)
    {
        super(0, KBResourceBundle.getBundle(BUNDLE).getString("Upload_configuration"));
        this.ccPanel = ccPanel;
        putValue(SHORT_DESCRIPTION, KBResourceBundle.getBundle(BUNDLE).getString("Upload_configuration"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        DlgFileDialog dialog = new DlgFileDialog(ccPanel, true);
        dialog.addFilter(KBResourceBundle.getBundle(BUNDLE).getString("Data_log_configuration"),
                new String[] {ESRAFileTypes.EDC.getExtension(), ESRAFileTypes.DCC.getExtension()});
        dialog.title = KBResourceBundle.getBundle(BUNDLE).getString("Upload_configuration");
        File file = dialog.showDialogForFile();
        // A cancelled dialog gives null, and then nothing is uploaded.
        if (file != null)
        {
            // The file is wrapped as a file entry whose display name is the file name. Any
            // background work or progress display belongs to the upload action that is called
            // here.
            new UploadConfigurationFromProjectAction(new ConfigurationFileManager.FileEntry(file, file.getName(), "", false), ccPanel)
                    .actionPerformed(e);
        }
    }
}
