/*
 * Base class of the save action, whose subclasses implement the abstract doAction. Two helpers
 * cover the steps of a save: queryFileFromFileBrowser gets a path and file type, and the protected
 * doAction writes through the controller's file handler behind a progress listener.
 */
package com.dradara.measurement.actions;

import com.dradara.esra.winst.measurement.actions.DialogResultContainer;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.standarddialog.KBFileChooser;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Saves the configuration of the measurement configuration panel ("Save" and "Save as").
 */
public abstract class SaveConfigurationMeasurement {

    public abstract void doAction(MeasurementConfigurationPanelMediator mediator, boolean saveAs);

    /**
     * Asks for the file to save to, offering the configuration file types of the file handler.
     * The type is the one whose extension the chosen name ends in; the path is null when the user
     * cancelled.
     */
    protected DialogResultContainer queryFileFromFileBrowser(MeasurementConfigurationPanelMediator mediator, String dialogId) {
        MeasurementContainer mc = mediator.getMeasurementContainer();
        MeasurementConfigurationData mcd = mc.getMcd();
        // Without a configuration, the dialog gets no suggested name.
        KBFileChooser sd = mc.getProperties().createStandardDialog(false, mcd == null ? null : mcd.getName(), dialogId);
        List<MeasurementFileType> types = mc.getProperties().getMcc().getFileHandler().getConfigurationFileDescriptors();
        for (MeasurementFileType type : types) {
            sd.addFilter(type.getDescription(), new String[]{type.getExtension()});
        }
        String path = sd.showDialogForPath();
        // Stays null when the dialog was cancelled or the name ends in none of the offered
        // extensions.
        MeasurementFileType chosen = null;
        if (path != null) {
            for (MeasurementFileType type : types) {
                // The comparison ignores case, so "Plant.XML" matches extension "xml"; when
                // several extensions match, the last in the list wins.
                if (path.toLowerCase().endsWith(type.getExtension().toLowerCase())) {
                    chosen = type;
                }
            }
        }
        return new DialogResultContainer(this, path, chosen);
    }

    /**
     * Writes the configuration of the panel into the file in the given type behind a progress
     * dialog. A failure is logged and the file is left as it was written so far.
     */
    protected void doAction(MeasurementConfigurationPanelMediator mediator, String filePath, MeasurementFileType type) {
        MeasurementContainer mc = mediator.getMeasurementContainer();
        MeasurementConfigurationController mcc = mc.getProperties().getMcc();
        Window window = SwingUtilities.getWindowAncestor(mediator.getMcpMainView().getPanel());
        // The progress dialog gets a parent only when the panel's window is a Frame; inside a
        // dialog, or with no window, it gets null.
        IProgressListener pl = mc.getProperties().createProgressListener(ActionResourceBundle.getString("Save"),
                window instanceof Frame ? (Frame) window : null);
        try {
            // Only IOException is caught; any other exception from write reaches the caller.
            mcc.getFileHandler().write(mc, type, new File(filePath), pl, mcc.getFileManager());
        } catch (IOException ex) {
            // Only the path is logged; the exception's own text is not included.
            LogViewTransmitter.create().println(16, "Cannot save measurement configuration: " + filePath);
        }
    }
}
