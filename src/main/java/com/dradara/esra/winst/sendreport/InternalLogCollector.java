/*
 * Packs the entries of the application's log folder into a user-chosen ZIP file and reports
 * progress and errors through a ProgressListener. Calls must come in order. prepareZipFile asks
 * the listener for the target and stores it in the zipFile field, and collectLogs later reads that
 * field, writing nothing when it is null. collectLogs streams each file through addFileToZip and
 * checks for cancellation between files and within them. A cancelled run has its archive deleted.
 */
package com.dradara.esra.winst.sendreport;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class InternalLogCollector {
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
	private static final int BUFFER_SIZE = 4096;
	/**
	 * Shared between the two public methods: set by prepareZipFile and read by collectLogs, where
	 * null means no target.
	 */
	private File zipFile = null;

	/**
	 * Returns true only when the log folder lists at least one entry and the listener returns a
	 * file. An empty folder, or one that listFiles can't read (null), shows an error and returns
	 * false. A null listener or unset log path is only logged.
	 */
	public boolean prepareZipFile(final ProgressListener progressListener) {
		String logfilePath = WinstContext.getLogFilePath();

		if (progressListener != null && logfilePath != null) {
			File logFolder = new File(logfilePath);
			// Cleared first so that a target left from an earlier call is not reused when this
			// call finds no files.
			zipFile = null;
			File[] logFiles = logFolder.listFiles();
			if (logFiles != null && logFiles.length > 0) {
				zipFile = progressListener.chooseZipFile("ST03AInternalLogs_" + dateFormatter.format(new Date()) + ".zip");

			} else {
				LogViewTransmitter.create().println(16, "No log files detected.");
				progressListener.showError(KBResourceBundle
						.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("No_log_file_was_found"));
			}

			return zipFile != null;
		} else {
			LogViewTransmitter.create().println(64,
					"The log files cannot be collected because log file directory is not initialized.");

			return false;
		}

	}

	/**
	 * Must follow a successful prepareZipFile; with zipFile still null the archive step is skipped
	 * and only the progress view is closed.
	 */
	public void collectLogs(final ProgressListener progressListener) {
		String logfilePath = WinstContext.getLogFilePath();

		if (progressListener != null && logfilePath != null) {
			File logFolder = new File(logfilePath);
			try {
				File[] logFiles = logFolder.listFiles();
				if (logFiles != null && logFiles.length > 0) {

					ZipOutputStream zout = null;
					if (zipFile != null) {
						LogViewTransmitter.create().println(16,
								"Start collecting ST03A install log files to " + zipFile.getPath());

						try {
							zout = new ZipOutputStream(new java.io.FileOutputStream(zipFile));
						} catch (IOException io) {
							LogViewTransmitter.create().println(64,
									"The log files cannot be collected because the result file cannot be created.");
							progressListener.showError(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
									getString("The_log_files_cannot_be_collected_because_the_result_file_cannot_be_created"));
							
						}

						if (zout != null) {
							// Counts files attempted, including ones that failed, so the bar still
							// reaches the end when some are skipped.
							int counter = 0;

							for (File logFile : logFiles) {
								// Checked before each file, so a cancel takes effect at the next
								// file boundary.
								if (progressListener.isCanceled()) {
									break;
								}

								try {
									addFileToZip(zout, logFile, progressListener);
								} catch (IOException io) {
									LogViewTransmitter.create().println(64,
											"The log file cannot be compresed: " + logFile.getPath());
								}
								++counter;
								// Worked example: with 8 files, after the third the bar shows
								// (int)(3 / 8.0 * 100) = 37, and after the eighth it shows 100.
								progressListener.setPercent(ProgressListener.PHASE_ID,
										Math.min((int) (((double) counter / logFiles.length) * 100.0), 100));

							}

							// Set to 100 on a cancel as well, so the bar ends full either way.
							progressListener.setPercent(ProgressListener.PHASE_ID, 100);

							zout.close();

							if (progressListener.isCanceled()) {
								LogViewTransmitter.create().println(16,
										"Collecting log files was canceled.");
								progressListener.showError(KBResourceBundle.getBundle(
										"com/dradara/esra/winst/WinstResourceBundle").getString("Collecting_log_files_was_canceled"));
								// The stream is closed first, so the file can then be removed and
								// a cancelled run leaves no partial archive.
								zipFile.delete();
							} else {
								LogViewTransmitter.create().println(16,
										"Finished successfully collecting ST03A install log files to "
												+ zipFile.getPath());
							}
						}

					}
				} else {
					progressListener.finishProgress();
					LogViewTransmitter.create().println(16, "No log files detected.");
					progressListener.showError(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
							getString("No_log_file_was_found"));
				}

			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				// finishProgress runs on every path through the try, and anything it throws is
				// swallowed.
				try {
					progressListener.finishProgress();
				} catch (Throwable t) {
				}
			}
		} else {
			LogViewTransmitter.create().println(64,
					"The log files cannot be collected because log file directory is not initialized.");
			progressListener.showError(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
					.getString("The_log_files_cannot_be_collected_because_log_file_directory_is_not_initialized"));
		}
	}

	/**
	 * Adds a single file to the result ZIP file.
	 * 
	 * @param zout
	 *            the ZIP output stream
	 * @param file
	 *            the file to add
	 * @param progressListener
	 *            the progress listener
	 * @throws IOException
	 */
	private void addFileToZip(java.util.zip.ZipOutputStream zout, File file, ProgressListener progressListener)
			throws IOException {
		// Entries take the bare file name, so the archive is flat.
		java.util.zip.ZipEntry ze = new java.util.zip.ZipEntry(file.getName());
		zout.putNextEntry(ze);

		byte data[] = new byte[BUFFER_SIZE];
		int count;
		BufferedInputStream origin = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);

		while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
			// Checked per 4096-byte block, so a cancel stops a large file quickly. The entry is
			// left short, and collectLogs then deletes the whole archive.
			if (progressListener.isCanceled()) {
				break;
			}
			zout.write(data, 0, count);

		}
		origin.close();

	}

}
