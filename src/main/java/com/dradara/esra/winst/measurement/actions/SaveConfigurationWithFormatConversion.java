/*
 * Saves the configuration of a MeasurementConfigurationPanelMediator, converting files read in an
 * old format to that format's new type. Nothing happens unless the tabs view's checkChanging
 * returns true. A plain save with a working file reuses its path; if that file's type is old, the
 * user is warned, the extension is swapped for the new type's, and a project entry for the old
 * file is removed and later re-added under the new path. Save As, or no working file, asks a file
 * browser instead. After writing through the inherited three-argument doAction, the path and type
 * become the controller's working file.
 */
package com.dradara.esra.winst.measurement.actions;

import com.dradara.esra.winst.importconfiguration.ConfigurationFileManager;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.measurement.actions.SaveConfigurationMeasurement;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;

import java.io.File;
import java.io.IOException;

/** 
 * Saves measurement configurations, converting old file formats to their new type.
 */
public class SaveConfigurationWithFormatConversion extends SaveConfigurationMeasurement {

    /* (non-Javadoc)
     * @see com.dradara.measurement.actions.SaveConfigurationMeasurement#doAction(com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator, boolean)
     */
    @Override
    public void doAction(MeasurementConfigurationPanelMediator mediator, boolean saveAs) {
        if (mediator.getTabsView().checkChanging()) {
            String originalFilePath = null;
            String newFilepath = null;
            boolean reAddConfig = false;
            DialogResultContainer result;
            // The working file decides the branch: a plain save with a known working file writes
            // back to it, while Save As or a never-saved configuration goes to the file browser in
            // the else branch.
            if (!saveAs && (mediator.getMeasurementContainer().getProperties().getMcc().getFileManager().getWorkingConfigurationFile() != null)) {
                result = new DialogResultContainer(this, mediator.getMeasurementContainer().getProperties().getMcc().getFileManager().getWorkingConfigurationFile().getPath(), mediator.getMeasurementContainer().getProperties().getMcc().getFileManager().getWorkingConfigurationFileType());
                originalFilePath = result.getConfigFile();
                newFilepath = originalFilePath;

                // cf records whether the working file is listed in ConfigurationFileManager,
                // matched by exact path string; a path spelled differently is not found and the
                // project list is left alone.
                ConfigurationFileManager.FileEntry cf = null;
                for (ConfigurationFileManager.FileEntry fileEntry : ConfigurationFileManager.getInstance().getFiles()) {
                    if (fileEntry.getFile().getPath().equals(originalFilePath)) {
                        cf = fileEntry;
                        break;
                    }
                }
                if ((result.getFileType() != null) && (result.getFileType().isOldFormat())) {
                    mediator.getMcpMainView().showWarning(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Configuration_will_be_converted"),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Warning"));

                    newFilepath = mediator.getMeasurementContainer().getProperties().getMcc().getFileManager().getWorkingConfigurationFile().getPath();
                    // Only a trailing extension is replaced, as the pattern is anchored with $:
                    // with an old extension "abc" and a new one "xyz", "C:\m\cfg.abc" becomes
                    // "C:\m\cfg.xyz"; a path not ending that way stays unchanged.
                    newFilepath = newFilepath.replaceFirst("\\." + result.getFileType().getExtension() + "$", "." + result.getFileType().getNewType().getExtension());
                    result = new DialogResultContainer(this, newFilepath, result.getFileType().getNewType());

                    // The old entry is dropped only for listed files, and reAddConfig makes the
                    // end of the method add the new path back; a failed removal is logged and the
                    // save continues.
                    if (cf != null) {
                        reAddConfig = true;
                        try {
                            ConfigurationFileManager.getInstance().removeFile(new File(originalFilePath));
                        } catch (IOException ex) {
                            LogViewTransmitter.create().println(16, "Cannot remove file: " + originalFilePath);
                        }
                    }
                }

                // Listed files record a project change even when no conversion happened.
                if (cf != null) {
                    ProjectChangeController.getInstance().add("com/dradara/esra/winst/measurement/MeasurementResourceBundle", "Added_measurement_configuration(s).");
                }
            } else {
                result = queryFileFromFileBrowser(mediator, "meas");
                newFilepath = result.getConfigFile();
            }
            // Writing requires a non-empty path and a known file type; otherwise nothing is
            // written and the working file stays unchanged, though the re-add at the end still
            // runs.
            if ((result.getConfigFile() != null) && (!result.getConfigFile().equals("")) && (result.getFileType() != null)) {
                //When a configuration loaded in an old format is saved in the new format, do not overwrite an existing file
                if (!saveAs && !result.getFileType().isOldFormat() && (mediator.getMeasurementContainer().getProperties().getMcc().getFileManager().getWorkingConfigurationFileType() != null) && (mediator.getMeasurementContainer().getProperties().getMcc().getFileManager().getWorkingConfigurationFileType().isOldFormat())) {
                    // This block runs only for a plain save that converts an old-format working
                    // file: the target type is new while the recorded working type is still old,
                    // because the working file is updated only after writing.
                    String configFilePath = result.getConfigFile();

                    if ((new File(configFilePath).exists())) {
                        // Directory and base name are split at the last backslash and last dot,
                        // e.g. "C:\m\cfg.xyz" gives directory "C:\m\" and base "cfg"; with no
                        // backslash the index -1 + 1 = 0 yields an empty directory part.
                        String baseName = configFilePath.substring(configFilePath.lastIndexOf("\\") + 1, configFilePath.lastIndexOf("."));
                        String uniqueName = null;
                        // The current millisecond count is appended to the base name until no such
                        // file exists, so an existing converted file is not overwritten; the loop
                        // repeats within one millisecond until the clock advances.
                        do {
                            uniqueName = baseName + System.currentTimeMillis();
                        } while ((new File(configFilePath.substring(0, configFilePath.lastIndexOf("\\") + 1) + uniqueName + "." + result.getFileType().getExtension())).exists());
                        newFilepath = configFilePath.substring(0, configFilePath.lastIndexOf("\\") + 1) + uniqueName + "." + result.getFileType().getExtension();
                    }
                }
                doAction(mediator, newFilepath, result.getFileType());
                // Recording the new path and type as the working file makes the next plain save
                // reuse them, and since that type is no longer old the uniqueness step does not
                // run again.
                mediator.getMeasurementContainer().getProperties().getMcc().getFileManager().setWorkingConfigurationFile(new File(newFilepath), result.getFileType());
            }
            
            if (reAddConfig) {
                try {
                    // The re-added entry takes its name and description from the container's
                    // configuration data.
                    ConfigurationFileManager.getInstance().addFileEntry(new File(newFilepath), mediator.getMeasurementContainer().getMcd().getName(), mediator.getMeasurementContainer().getMcd().getDescription(), true);
                } catch (IOException ex) {
                    LogViewTransmitter.create().println(16, "Cannot add file to project: " + newFilepath);
                }
            }
        }
    }
}
