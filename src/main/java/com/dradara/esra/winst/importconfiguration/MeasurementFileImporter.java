package com.dradara.esra.winst.importconfiguration;

import com.dradara.encrypted.EsraProperties;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.measurement.ProjectMismatchException;
import com.dradara.esra.winst.measurement.handler.OpenMeasurementFile;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.property.MeasurementContainer;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Imports measurement client config files.<br/>
 * Call {@link #importMeasurement(EsraProperties, MeasurementContainer, File, String, boolean, Window)}
 * to try to import the selected file.
 */
public class MeasurementFileImporter {

	/**
	 * Path to the measurement bundle file.
	 */
	private static final String measurementBundlePath = "com/dradara/esra/winst/measurement/MeasurementResourceBundle";
	/**
	 * Flag if we're running in a different thread.
	 */
	private boolean isRunning = true;

	/**
	 * Try to import and update the measurement config file.<br/>
	 * The file is opened in a separate thread while a progress dialog is shown.
	 * @param esraProps current ESR-A property config controller.
	 * @param container MeasurementContainer to handle changes in the MCD.
	 * @param selectedFile the file which is selected to import.
	 * @param configFileName name of the config file (not used).
	 * @param openedFile true to check and update the already loaded configuration
	 * instead of opening the selected file.
	 * @param parent currently active UI component.
	 * @return the import result; its success flag is false if the import failed.
	 */
	public ImportResult importMeasurement(EsraProperties esraProps,
			final MeasurementContainer container,
			final File selectedFile,
			String configFileName,
			final boolean openedFile,
			final Window parent) {

		final MeasurementConfigurationController mcc = container
				.getProperties().getMcc();

		IProgressListener progressListener;

		// The parent must be a Frame or a Dialog, because the progress listener takes the matching
		// owner type.
		if (parent instanceof Frame) {
			progressListener = (container.getProperties())
					.createProgressListener(KBResourceBundle.getBundle(
											"com/dradara/esra/winst/WinstResourceBundle")
											.getString("Open"),
											(Frame) parent);
		} else {
			progressListener = (container.getProperties())
					.createProgressListener(KBResourceBundle.getBundle(
											"com/dradara/esra/winst/WinstResourceBundle")
											.getString("Open"),
											(Dialog) parent);
		}

		/*
		 * Needed to get a view into the subthread.
		 */
		final List<OpenMeasurementFile.RETURN_VALUES> resultList = new ArrayList<OpenMeasurementFile.RETURN_VALUES>();

		final Object lock = new Object();

		final Thread importThread = new Thread() {

			@Override
			public void run() {
				final OpenMeasurementFile omf = new OpenMeasurementFile();
				try {
					OpenMeasurementFile.RETURN_VALUES result;
					// Even when the loaded configuration is checked, selectedFile is still used
					// later to name the temporary file or to copy it.
					if (openedFile) {
						result = omf.checkAndUpdate(progressListener,
											esraProps,
											mcc,
											container,
											true,
											false,
											parent);
					} else {
						result = omf.openFromFile(progressListener,
											esraProps,
											mcc,
											container,
											selectedFile.getPath(),
											true,
											false,
											parent);
					}

					// Both the normal path and the project-mismatch path add exactly one entry,
					// which the caller reads as index 0.
					resultList.add(result);
				} catch (final ProjectMismatchException ee) {
					resultList.add(OpenMeasurementFile.RETURN_VALUES.UPDATE_NOT_POSSIBLE);
					String prjError = KBResourceBundle.getBundle(
							MeasurementFileImporter.measurementBundlePath)
							.getString("Config_file_different_project");
					KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
															"com/dradara/esra/winst/WinstResourceBundle")
															.getString("Error"),
							prjError,
							parent,
							null,
							true);
				} finally {
					// Cleared in finally so the waiting caller is woken even when the import
					// throws.
					isRunning = false;
					synchronized (lock) {
						lock.notify();
					}
				}
			}
		};
		// The thread is handed to the progress listener, and this method never calls start on it
		// itself.
		progressListener.startProgress(importThread, true);

		// The flag is checked under the lock so the caller skips waiting when the import thread
		// already finished and its notify has been sent, which would otherwise be lost.
		synchronized (lock) {
			if (isRunning) {
				try {
					lock.wait();
				} catch (final InterruptedException e) {
					/*
					 * intentionally empty
					 */
				}
			}
		}
		try {
			// Only an updated configuration is written out again. The temporary file keeps the
			// selected file's base name with the MMC extension.
			if (resultList.get(0) == OpenMeasurementFile.RETURN_VALUES.UPDATED) {
				/*
				 * Write the updated configuration to a temporary MMC file.
				 */
				final File mmc = ProjectFileManager
						.get()
						.createTempFile(
								ProjectFileManager
										.getFileNameWithoutExtension(selectedFile
												.getName())
										+ "."
										+ ESRAFileTypes.MMC.getExtension());
				mcc.getFileHandler().write(container, ESRAFileTypes.MMC, mmc,
						progressListener, mcc.getFileManager());

				return new ImportResult(true,
										container.getMcd().getName(),
										container.getMcd().getDescription(),
										mmc.getPath());
			} else if (resultList.get(0) == OpenMeasurementFile.RETURN_VALUES.UPDATE_NOT_NEEDED
					|| resultList.get(0) == OpenMeasurementFile.RETURN_VALUES.NOTHING_TO_UPDATE) {
				// No update was made, so the selected file is copied unchanged and its copy's path
				// is returned.
				final File f = ConfigurationManagerPanel.copyToTempFile(new FileInputStream(
								selectedFile),
								selectedFile.getName());
				return new ImportResult(true,
										container.getMcd().getName(),
										container.getMcd().getDescription(),
										f.getPath());
			}
		} catch (final IOException ee) {
			// File manager changes are rolled back before the error is shown. The localized detail
			// is appended only when it is non-empty.
			mcc.getFileManager().rollBack();
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
													"com/dradara/esra/winst/WinstResourceBundle")
													.getString("Error"),
					(KBResourceBundle.getBundle(MeasurementFileImporter.measurementBundlePath)
							.getString("File_not_supported")
							+ ((ee.getLocalizedMessage() != null) && !ee
									.getLocalizedMessage().isEmpty() ? " "
									+ ee.getLocalizedMessage() : "")),
					parent,
					ee,
					true);
		}
		// Any other result, or an IOException, gives a failed result with empty strings.
		return new ImportResult(false, "", "", "");
	}

}
