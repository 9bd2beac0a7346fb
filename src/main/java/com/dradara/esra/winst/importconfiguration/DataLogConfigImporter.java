/*
 * importConfiguration builds a progress listener for the parent window. DataLogFileOpener then
 * either opens the selected file or updates the configuration already in the container, and its
 * return value is turned into an ImportResult. An updated configuration is written to a new EDC
 * temp file, and an unchanged one is copied as it is. Any other outcome, or an IO failure that
 * causes a rollback and an error dialog, returns a failed result.
 */
package com.dradara.esra.winst.importconfiguration;

import com.dradara.encrypted.EsraProperties;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.datalog.handler.DataLogFileOpener;
import com.dradara.esra.winst.datalog.handler.OpenDataLogFileResult;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.project.ProjectFileManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.ui.KBErrorDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Imports a data log configuration file (EDC, DCC) into the project: the file is opened,
 * brought up to date with the project when needed, and a copy of it is given for the
 * project.
 */
public class DataLogConfigImporter {

	/**
	 * Delegates unchanged, passing EsraProperties where MeasurementProperties is expected.
	 */
	public ImportResult importMeasurement(EsraProperties esraProps, MeasurementContainer container, File selectedFile,
			String configFileName, boolean openedFile, Window parent) {
		return importConfiguration(esraProps, container, selectedFile, configFileName, openedFile, parent);
	}

	/**
	 * @param openedFile true to check and update the configuration already loaded into the
	 *                   container instead of opening the selected file
	 * @return the import result; its success flag is false if the import failed
	 */
	public ImportResult importConfiguration(MeasurementProperties properties, MeasurementContainer container,
			File selectedFile, String configFileName, boolean openedFile, Window parent) {
		// The controller comes from the container's own properties; the properties argument only
		// builds the progress listener.
		MeasurementConfigurationController mcc = container.getProperties().getMcc();
		String title = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Open");
		// Any parent that is not a Dialog is cast to Frame, so another Window type throws
		// ClassCastException; a null parent passes through as a null Frame.
		IProgressListener progressListener = parent instanceof Dialog
				? properties.createProgressListener(title, (Dialog) parent)
				: properties.createProgressListener(title, (Frame) parent);
		DataLogFileOpener opener = new DataLogFileOpener();
		// openedFile chooses between updating what is already loaded and opening the file anew;
		// both give the result switched on below.
		OpenDataLogFileResult result = openedFile
				? opener.updateProjectIfNeeded(container, progressListener, selectedFile.getPath(), true, false, parent)
				: opener.openDataLogFile(container, progressListener, selectedFile.getPath(), true, false, parent, true);
		try {
			switch (result.getReturnValue()) {
			case UPDATED:
				// The temp name keeps the base name and swaps the extension: 'setup.dcc' becomes
				// 'setup' plus '.' plus EDC's extension.
				File edc = ProjectFileManager.get().createTempFile(
						ProjectFileManager.getFileNameWithoutExtension(selectedFile.getName()) + "."
								+ ESRAFileTypes.EDC.getExtension());
				// The updated container is written, not the source file, so the result points at
				// the new file.
				mcc.getFileHandler().write(container, ESRAFileTypes.EDC, edc, progressListener, mcc.getFileManager());
				return new ImportResult(true, container.getMcd().getName(), container.getMcd().getDescription(), edc.getPath());
			case UPDATE_NOT_NEEDED:
			case NOTHING_TO_UPDATE:
				// An unchanged file is copied under its own name into a temp file, and the result
				// points at that copy.
				File copy = ConfigurationManagerPanel.copyToTempFile(new FileInputStream(selectedFile), selectedFile.getName());
				return new ImportResult(true, container.getMcd().getName(), container.getMcd().getDescription(), copy.getPath());
			// Any other return value leaves the switch and reaches the failed result.
			default:
				break;
			}
		} catch (IOException e) {
			// Only IO failures roll back the file manager and show the dialog here; other failed
			// outcomes reach the return without either.
			mcc.getFileManager().rollBack();
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
					KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("File_not_supported"),
					parent, e, true);
		}
		// Failure is signalled by the false flag with empty strings, never by null.
		return new ImportResult(false, "", "", "");
	}
}
