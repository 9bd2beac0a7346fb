/*
 * Saves the configuration open in a configuration panel into the current project. It writes the
 * container to a temporary MMC file, imports that file through MeasurementFileImporter, and
 * records the result in ConfigurationFileManager and ProjectChangeController. The fields addedFile
 * and replacedFile carry state between restoreAddedFile, confirmOverwrite and saveToProject.
 * restoreAddedFile marks a working file that is already in the project, confirmOverwrite asks
 * whether to overwrite, save as new or cancel, and an overwritten entry is removed only after a
 * successful import.
 */
package com.dradara.esra.winst.measurement.actions;

import com.dradara.dcu.ProjectInfo;
import com.dradara.dcu.ProjectMeasurementProperties;
import com.dradara.encrypted.EsraProperties;
import com.dradara.esra.actions.MediatorAbstractAction;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.importconfiguration.ConfigurationFileManager;
import com.dradara.esra.winst.importconfiguration.ImportResult;
import com.dradara.esra.winst.importconfiguration.MeasurementFileImporter;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.measurement.actions.ActionResourceBundle;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.io.TempFile;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class AddToProjectAction extends MediatorAbstractAction {

    /**
     * These codes are the keys of the confirm dialog's button map and are compared with its return
     * value, and cancel is -1.
     */
    protected static final int BUTTON_OVERWRITE = 1;
    protected static final int BUTTON_SAVE_AS_NEW = 2;
    protected static final int BUTTON_CANCEL = -1;
    protected final MeasurementContainer mc;
    /**
     * Holds the project file this instance last added, or the one restoreAddedFile found. It stays
     * set across later invocations of the same action, and a non-null value makes confirmOverwrite
     * ask before saving.
     */
    protected File addedFile = null;
    /**
     * The file of the entry that the user chose to overwrite. The entry leaves the project only
     * once its replacement was imported.
     */
    protected File replacedFile = null;

    /**
     * The display name comes from the measurement resource bundle.
     */
    public AddToProjectAction(MeasurementContainer mc) {
        this.mc = mc;
        putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Save_into_project"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The save runs as the Runnable passed to the inherited two-argument actionPerformed.
        actionPerformed(e, () -> saveToProject(e));
    }

    private void saveToProject(ActionEvent e) {
        // Nothing is saved unless the tabs view's checkChanging returns true.
        if (getMediator().getTabsView().checkChanging()) {
            try {
                // Get current window
                Window parent = SwingUtilities.getWindowAncestor((JButton) e.getSource());

                // Only the first project info is used, and the properties must be
                // ProjectMeasurementProperties. A null first entry shows an error and stops.
                ProjectInfo projectInfo = ((ProjectMeasurementProperties) mc.getProperties()).getProjectInfos().get(0);

                if (projectInfo == null) {
                    KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("No_opened_project_file"),
                            parent,
                            false);
                    return;
                }

                IProgressListener pl;
                // The progress listener is owned by the parent window: a Frame is used as one, and
                // any other window is cast to Dialog.
                if (parent instanceof Frame) {
                    pl = mc.getProperties().createProgressListener(ActionResourceBundle.getString("Save"), (Frame) parent);
                } else {
                    pl = mc.getProperties().createProgressListener(ActionResourceBundle.getString("Save"), (Dialog) parent);
                }

                // save all modified tabs before the actual saving
                getMediator().saveCSPData();

                // restoreAddedFile runs before the prompt so that a configuration opened from a
                // project file already counts as added and triggers the overwrite question.
                restoreAddedFile();
                // confirmOverwrite returns true only for cancel, so overwrite and save as new both
                // continue to the save.
                if (!confirmOverwrite(parent)) {
                    // Save first measurement configuration to a temp file
                    File configTempFile = TempFile.createTempFile("ST03A", "PRZConfig." + ESRAFileTypes.MMC.getExtension());
                    // The configuration is written in MMC format through the controller's file
                    // handler, using the controller's file manager.
                    mc.getProperties().getMcc().getFileHandler().write(mc, ESRAFileTypes.MMC, configTempFile, pl, mc.getProperties().getMcc().getFileManager());

                    // Import the configuration
                    ImportResult result = new MeasurementFileImporter().importMeasurement((EsraProperties) mc.getProperties(), mc, configTempFile, configTempFile.getName(), true, parent);
                    // On success the replaced entry is removed first and the new one added. On
                    // failure nothing changes in the project, and the entry marked for overwrite
                    // stays.
                    if (result.isSuccessful()) {
                        if (replacedFile != null) {
                            ConfigurationFileManager.getInstance().removeFile(replacedFile);
                        }
                        // Add to file manager
                        ConfigurationFileManager.FileEntry cf = new ConfigurationFileManager.FileEntry(new File(result.getFilePath()), result.getName(), result.getDescription(), false);
                        // addedFile now points at the imported file, so a second save from the
                        // same panel offers to overwrite it.
                        addedFile = cf.getFile();
                        // The entry is registered under the container's mcd name and description;
                        // of the import result, only its file path is passed on.
                        ConfigurationFileManager.getInstance().addFileEntry(cf.getFile(), mc.getMcd().getName(), mc.getMcd().getDescription(),true);
                        // The change is recorded as a resource bundle name and key rather than as
                        // finished text.
                        ProjectChangeController.getInstance().add("com/dradara/esra/winst/measurement/MeasurementResourceBundle", "Added_measurement_configuration(s).");
                    }
                }
            } catch (IOException ex) {
                // I/O failures are logged and reported to the user.
                Logger.getLogger(AddToProjectAction.class.getName()).log(Level.SEVERE, null, ex);
                // The dialog shows the exception's toString text, parented to the button's window.
                KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                        ex.toString(), SwingUtilities.getWindowAncestor((JButton) e.getSource()), false);
            }
        }
    }

    /**
     * If the working configuration file's path equals the path of a project file entry, addedFile
     * becomes that working file. The strings must match exactly, and with no match, or no working
     * file, addedFile keeps its earlier value.
     */
    protected void restoreAddedFile() {
        if (mc.getProperties().getMcc().getFileManager().getWorkingConfigurationFile() != null) {
            String originalFilePath = mc.getProperties().getMcc().getFileManager().getWorkingConfigurationFile().getPath();

            for (ConfigurationFileManager.FileEntry actCf : ConfigurationFileManager.getInstance().getFiles()) {
                if (actCf.getFile().getPath().equals(originalFilePath)) {
                    addedFile = mc.getProperties().getMcc().getFileManager().getWorkingConfigurationFile();
                    break;
                }
            }
        }
    }

    /**
     * Returns true only for cancel. Overwrite marks the old entry as replacedFile, to be removed
     * after a successful import, and returns false. Save as new leaves the old entry and returns
     * false. Nothing is asked when addedFile is null.
     */
    protected boolean confirmOverwrite(Window parent) throws IOException {
        // replacedFile is cleared on each call so an overwrite choice from an earlier save cannot
        // remove a file now.
        replacedFile = null;
        if (addedFile != null) {
            // The LinkedHashMap keeps the buttons in insertion order: overwrite, save as new,
            // cancel.
            Map<Integer, String> buttons = new LinkedHashMap<>();
            buttons.put(BUTTON_OVERWRITE, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("overwrite"));
            buttons.put(BUTTON_SAVE_AS_NEW, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Save_as_new"));
            buttons.put(BUTTON_CANCEL, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Cancel"));

            // The same question goes to a Frame or a Dialog owner. When the working configuration
            // type reports an old format, a line saying the configuration will be converted is put
            // before it.
            int ret = ((parent instanceof Frame)
                    ? KBJOptionPane.showConfirmDialog((Frame) parent,
                            (((mc.getProperties().getMcc().getFileManager().getWorkingConfigurationFileType() != null)
                            && (mc.getProperties().getMcc().getFileManager().getWorkingConfigurationFileType().isOldFormat()))
                                    ? KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Configuration_will_be_converted") + "\n"
                                    : ""
                            ) + KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("The_configuration_is_already_imported_Do_you_want_to_overwrite"),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
                            buttons,
                            2
                    )
                    : KBJOptionPane.showConfirmDialog((Dialog) parent,
                            (((mc.getProperties().getMcc().getFileManager().getWorkingConfigurationFileType() != null)
                            && (mc.getProperties().getMcc().getFileManager().getWorkingConfigurationFileType().isOldFormat()))
                                    ? KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Configuration_will_be_converted") + "\n"
                                    : ""
                            ) + KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("The_configuration_is_already_imported_Do_you_want_to_overwrite"),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
                            buttons,
                            2
                    )
            );

            // Overwrite marks the previous file for removal after import, and cancel stops the
            // save. Any other return value, such as save as new, falls through to false.
            if (ret == BUTTON_OVERWRITE) {
                replacedFile = addedFile;
            } else if (ret == BUTTON_CANCEL) {
                return true;
            }
        }
        return false;
    }
}
