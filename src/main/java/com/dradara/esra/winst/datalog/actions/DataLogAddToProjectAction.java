/*
 * Saves the data log configuration shown in the panel into the open project. actionPerformed hands
 * saveToProject to the inherited actionPerformed as a Runnable. The save checks the tabs, finds
 * the first project info, and builds a progress listener for the button's window. It then writes
 * the configuration to a temporary EDC file and imports it with DataLogConfigImporter.
 * replacedFile and addedFile are inherited, and restoreAddedFile runs before each save.
 */
package com.dradara.esra.winst.datalog.actions;

import com.dradara.dcu.ProjectInfo;
import com.dradara.dcu.ProjectMeasurementProperties;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.importconfiguration.ConfigurationFileManager;
import com.dradara.esra.winst.importconfiguration.DataLogConfigImporter;
import com.dradara.esra.winst.importconfiguration.ImportResult;
import com.dradara.esra.winst.measurement.actions.AddToProjectAction;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.measurement.actions.ActionResourceBundle;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.io.TempFile;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.ui.KBErrorDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class DataLogAddToProjectAction extends AddToProjectAction {

    public DataLogAddToProjectAction(MeasurementContainer mc) {
        super(mc);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The save runs only through the inherited actionPerformed, which receives it as a
        // Runnable.
        actionPerformed(e, () -> {
            saveToProject(e);
        });
    }

    private void saveToProject(ActionEvent e) {
        // Nothing is saved unless the tabs view's checkChanging returns true.
        if (getMediator().getTabsView().checkChanging()) {
            try {
                // The event source must be a JButton; its window is the parent for dialogs and
                // progress.
                Window parent = SwingUtilities.getWindowAncestor((JButton) e.getSource());
                // The properties must be ProjectMeasurementProperties, and only the first project
                // info is used. A null entry shows No_opened_project_file and stops.
                ProjectInfo projectInfo = ((ProjectMeasurementProperties) mc.getProperties()).getProjectInfos().get(0);
                if (projectInfo == null) {
                    KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("No_opened_project_file"), parent, false);
                    return;
                }
                IProgressListener pl;
                // A Frame parent is used as such; any other parent is cast to Dialog.
                if (parent instanceof Frame) {
                    pl = mc.getProperties().createProgressListener(ActionResourceBundle.getString("Save"), (Frame) parent);
                } else {
                    pl = mc.getProperties().createProgressListener(ActionResourceBundle.getString("Save"), (Dialog) parent);
                }
                getMediator().saveCSPData();
                restoreAddedFile();
                // The configuration is written only when confirmOverwrite returns false.
                if (!confirmOverwrite(parent)) {
                    // The temporary file uses prefix ST03A and a name ending in the EDC extension;
                    // that name is passed on to the importer.
                    File configTempFile = TempFile.createTempFile("ST03A", "PRZConfig." + ESRAFileTypes.EDC.getExtension());
                    mc.getProperties().getMcc().getFileHandler().write(mc, ESRAFileTypes.EDC, configTempFile, pl, mc.getProperties().getMcc().getFileManager());
                    ImportResult result = (new DataLogConfigImporter()).importConfiguration(mc.getProperties(), mc, configTempFile, configTempFile.getName(), true, parent);
                    // Only a successful import replaces an overwritten entry, is remembered in
                    // addedFile, registered under the configuration's name and description, and
                    // logged as a project change.
                    if (result.isSuccessful()) {
                        // The entry being replaced is removed before the new one is added.
                        if (replacedFile != null) {
                            ConfigurationFileManager.getInstance().removeFile(replacedFile);
                        }
                        ConfigurationFileManager.FileEntry cf = new ConfigurationFileManager.FileEntry(new File(result.getFilePath()), result.getName(), result.getDescription(), false);
                        addedFile = cf.getFile();
                        // Of the entry built from the import result, only its file is used here,
                        // and it is registered with the flag true.
                        ConfigurationFileManager.getInstance().addFileEntry(cf.getFile(), mc.getMcd().getName(), mc.getMcd().getDescription(), true);
                        ProjectChangeController.getInstance().add("com/dradara/esra/winst/measurement/MeasurementResourceBundle", "Added_measurement_configuration(s).");
                    }
                }
            } catch (IOException ex) {
                // An IOException is logged and reported to the user.
                Logger.getLogger(AddToProjectAction.class.getName()).log(Level.SEVERE, null, ex);
                KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                        ex.toString(), SwingUtilities.getWindowAncestor((JButton) e.getSource()), false);
            }
        }
    }

}
