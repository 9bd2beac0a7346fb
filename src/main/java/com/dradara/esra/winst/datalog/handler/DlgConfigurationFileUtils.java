/*
 * Manages data-log configurations on a remote unit's file service. It lists configuration folders,
 * downloads one into a local temp file, uploads a serialized measurement container into a new or
 * reused folder and activates it, and builds the local controller used to load such files. Three
 * static flags are shared by every call: aborted (reset by readConfigurationList, set by abort),
 * downloadCancelled (reset at download start, set by cancelDownload) and uploadNotCancelled (reset
 * by copyStream, cleared by its Cancel action). An upload runs checkTriggerChannel, optional
 * verifyBoardApplications, resolveTargetFile, optional stopDlg and deleteLogFiles, serialization,
 * copyStream and optional activateConfiguration, in that order.
 */
package com.dradara.esra.winst.datalog.handler;

import com.dradara.data.KcfVersion;
import com.dradara.data.kcf.ContainerChunk;
import com.dradara.data.kcf.ContainerHeaderChunk;
import com.dradara.data.kcf.StringChunk;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.encrypted.ProtocolVersionPlugin;
import com.dradara.encrypted.StateHolder;
import com.dradara.esra.EsraDataLogProperties;
import com.dradara.esra.actions.MediatorAbstractAction;
import com.dradara.esra.actions.dlg.DlgUploadAction;
import com.dradara.esra.actions.dlg.UploadAbstractAction;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.configurationdata.datasource.projectdatasource.Board;
import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.handlers.DlgChannelHandler;
import com.dradara.esra.handlers.DlgConfigurationHandler;
import com.dradara.esra.handlers.DlgDisplayConfigurationHandler;
import com.dradara.esra.handlers.EsraChannelGroupHandler;
import com.dradara.esra.handlers.configurationdatahandlers.DlgConfigurationHandlerFactory;
import com.dradara.esra.handlers.configurationdatahandlers.projectdatasource.ProjectDataSourceHandler;
import com.dradara.esra.handlers.connection.ConnectionHandler;
import com.dradara.esra.handlers.kcf.ConfigKCFReader;
import com.dradara.esra.handlers.kcf.ConfigKCFWriter;
import com.dradara.esra.handlers.kcf.DataLogFileHandler;
import com.dradara.esra.handlers.mpc.DlgMCPMainViewFactory;
import com.dradara.esra.handlers.mpc.DlgTabViewFactory;
import com.dradara.esra.handlers.xml.ST03AOldDataLogFileHandler;
import com.dradara.esra.handlers.xml.jaxb.v2.XMLV2ConnectionBuilder;
import com.dradara.esra.handlers.xml.jaxb.v2.XMLV2DlgGraphicalViewFileHandler;
import com.dradara.esra.service.dlg.DlgHandler;
import com.dradara.esra.service.framemeasurement.MeasurementServiceFactory;
import com.dradara.esra.service.fst.IDrive;
import com.dradara.esra.service.fst.IFile;
import com.dradara.esra.service.mon.MONServiceFactory;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.service.unitinfo.ISWVersionService;
import com.dradara.esra.service.unitinfo.data.SWVersionInfo;
import com.dradara.esra.service.unitinfo.exception.UnexpectedResponseException;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.datalog.DataLogProperties;
import com.dradara.esra.winst.datalog.actions.DataLogAddToProjectAction;
import com.dradara.esra.winst.datalog.actions.UploadAction;
import com.dradara.esra.winst.datalog.actions.UploadOldConfigurationAction;
import com.dradara.esra.winst.datalog.logic.ApplicationMismatchException;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.esra.winst.datalog.logic.DataLogConfig;
import com.dradara.esra.winst.datalog.logic.DataLogConfigFactory;
import com.dradara.esra.winst.measurement.actions.SaveConfigurationWithFormatConversion;
import com.dradara.licensing.LicenseManager;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.datasource.DataSourceHandlerContainer;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.TransactionHandler;
import com.dradara.measurement.handlers.chart.pdf.EsraPrintHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.ChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.ConfigurationException;
import com.dradara.measurement.handlers.configurationdatahandlers.DisplayConfigurationHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MLSHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.expression.ExpressionDataSourceHandler;
import com.dradara.measurement.handlers.datastorage.IDataBaseHandler;
import com.dradara.measurement.handlers.datastorage.compound.CompoundDBHandler;
import com.dradara.measurement.handlers.datastorage.frame.MeasurementFrameDBHandler;
import com.dradara.measurement.handlers.mpc.MPCHandler;
import com.dradara.measurement.handlers.mpc.ResourcePanelViewFactory;
import com.dradara.measurement.handlers.xml.jaxb.v2.IXMLConnectionBuilder;
import com.dradara.measurement.handlers.xml.jaxb.v2.IXMLGraphicalViewFileHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.measurement.service.ExtendedMeasurementServiceFactory;
import com.dradara.measurement.service.ServiceHandler;
import com.dradara.project.BoardUtils;
import com.dradara.util.IProgressListener;
import com.dradara.util.InvalidDigestException;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.ProgressAdapter;
import com.dradara.util.Settings;
import com.dradara.util.StringConvert;
import com.dradara.util.io.IOUtils;
import com.dradara.util.io.KBByteArrayInputStream;
import com.dradara.util.io.KBByteArrayOutputStream;
import com.dradara.util.io.TempFile;
import com.dradara.util.progress.PhasedProgressAdapter;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Nearly all members are static and work on a DataLogConfig, which supplies the remote file
 * service, the DLG location, the node number and the buffer size. Because the cancel and abort
 * flags are static, two operations running at once would see each other's cancel requests.
 */
public class DlgConfigurationFileUtils {

	/** Key for active configuration folder */
	public static final String CFG_WORKING_PATH_KEY = "CfgWorkingPath";
	/** Data log center initialization file name */
	public static final String DLG_INI_FILE_NAME = "DLGFILE.INI";
	/** Configuration file name */
	public static final String CONFIG_FILE_NAME = "CONFIG.KCF";
	/** Sys-target file name */
	public static final String SYS_TARGET_FILE_NAME = "SYSTGT.KCF";

	/**
	 * Starts true and is set back to true at the start of each copyStream call. The Cancel action
	 * that copyStream installs sets it to false. uploadConfiguration reads it after the copy to
	 * decide whether to report a cancellation and return null.
	 */
	private static boolean uploadNotCancelled = true;

	/**
	 * Reset to false when downloadConfigurationWithProgress starts and set by cancelDownload. It
	 * is polled before each chunk is read, so a cancel takes effect at the next buffer boundary.
	 */
	private static boolean downloadCancelled = false;

	/**
	 * Set by abort and reset at the start of readConfigurationList. Once set, it stops the folder
	 * scan and the header-reading loop. If it is set during the scan, the header pass is skipped
	 * entirely and the folders found so far are returned without names or descriptions.
	 */
	private static boolean aborted = false;

	/**
	 * Read the list of available configuration files for data log center.
	 *
	 * @param level protocol level
	 * @param showErrorDetailes show error details if true
	 * @param dataLogConfig data log configuration set
	 * @return list of configurations files
	 */
	public static LinkedList<ConfigFileInfo> readConfigurationList(
			int level, boolean showErrorDetailes, DataLogConfig dataLogConfig,
			IProgressListener progressListener, StateHolder stateHolder) {
		// Filled with one entry per directory on the DLG location whose upper-cased name starts
		// with "C". Entries whose header cannot be read are removed at the end. The method returns
		// null instead when the drive list, the root or the INI file cannot be obtained, or when
		// the connection drops.
		final LinkedList<ConfigFileInfo> configurationFiles = new LinkedList<>();
		try {
			progressListener.setMainActivity(
					KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
							.getString("Get_configuration_files"));
			progressListener.setActityDescriptor(
					KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
							.getString("Prepare"));
			progressListener.startProgress();
			progressListener.setPercent(0, 100, 4000);

			// The flag is cleared here so that an abort from an earlier listing does not stop this
			// one. An abort() issued before this line is therefore lost.
			aborted = false;
			IDrive[] drives = null;
			String message;
			IFile defaultRoot;
			try {
				// A CommunicationException leaves drives null, so it is reported by the next check
				// as "no drive list". The array's contents are not used further; it only serves as
				// a presence check.
				drives = dataLogConfig.getFileService().listRoots();
			} catch (CommunicationException e) {
				// handled below as an empty drive list
			}
			if (drives == null || drives.length == 0) {
				progressListener.fireErrorMessage(
						KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
								.getString("No_drive_list_available"),
						null);
				return null;
			}
			try {
				defaultRoot = dataLogConfig.getFileService().mkFile(dataLogConfig.getDlgLocation());
			} catch (CommunicationException | IOException ex) {
				progressListener.fireErrorMessage(ex.getLocalizedMessage(), ex);
				return null;
			}
			String iniLocation;
			IFile iniFile = null;

			// When no INI file is available, the listing still goes on and only a warning is
			// fired. In that case iniFile stays null, so no entry is marked active and the
			// missing-active warning below is skipped. The same happens when the INI path comes
			// back null.
			boolean iniFound = dataLogConfig.isIniFileAvailable();
			if (iniFound) {
				try {
					iniLocation = dataLogConfig.getIniFilePath();
					if (iniLocation != null) {
						iniFile = dataLogConfig.getFileService().mkFile(iniLocation);
					}
				} catch (CommunicationException | IOException ex) {
					progressListener.fireErrorMessage(ex.getLocalizedMessage(), ex);
					return null;
				}
			} else {
				message = KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
						.getString(
								"The_data_log_initialization_file_can_not_be_accessed_therefore_the_configuration_list_might_not_be_complete");
				if (showErrorDetailes) {
					message = message + "\n("
							+ MessageFormat
									.format(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
											.getString("<cfg_ini>_file_can_not_be_found"), DlgConfigurationFileUtils.DLG_INI_FILE_NAME)
							+ ")";
				}
				progressListener.fireWarningMessage(message);
			}

			if (defaultRoot == null) {
				progressListener.fireErrorMessage(
						KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
								.getString("No_drive_list_available"),
						null);
				return null;
			}

			// If parseActiveConfigName throws, this stays "". parseActiveConfigName returns null
			// when no line holds the key, and the value is then passed to resolveFolderPath as it
			// is. The result is compared case-insensitively with each folder path, because the
			// parser upper-cases the whole INI line.
			String activeFolderName = "";
			if (iniFile != null) {
				try {
					activeFolderName = parseActiveConfigName(iniFile.createInputStream());
					activeFolderName = dataLogConfig.resolveFolderPath(activeFolderName);
				} catch (IOException ioE) {
					progressListener.fireInternalLogMessage("Cannot parse the " + DlgConfigurationFileUtils.DLG_INI_FILE_NAME + " : "
							+ ioE.getLocalizedMessage());
				}
				progressListener.setActityDescriptor(
						KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
								.getString("Get_configuration_files"));
				progressListener.setPercent(0);
			}
			boolean foundActiveFile = false;
			IFile file;
			try {
				// Iterates the root with findFirst/findNext. It stops at the end of the listing,
				// when the StateHolder reports false, or when abort() is called. Only directories
				// are taken, and only those whose name starts with "C", which is the prefix
				// createConfigFolder always adds.
				for (file = defaultRoot.findFirst("*.*"); file != null && stateHolder.getState() && !aborted; file = defaultRoot
						.findNext()) {
					progressListener.setPercent(0, 100, 2000);
					if (file.isDirectory()) {
						if (file.getName().toUpperCase(Locale.ENGLISH).startsWith("C")) {
							final ConfigFileInfo kcfFileInfo = new ConfigFileInfo(file.getPath(), file.getName());
							configurationFiles.add(kcfFileInfo);

							// The size recorded is whatever the file service reports for the
							// directory entry itself.
							kcfFileInfo.setLength(file.getFileSize());
							// Checking whether this is the actually active
							// configuration file.
							if (file.getPath().equalsIgnoreCase(activeFolderName)) {
								// Setting active flag for configuration file
								// info
								kcfFileInfo.setActive(true);
								foundActiveFile = true;
							}
						}
					}
					dataLogConfig.getFileService();
					progressListener.setPercent(100);
				}
			} catch (CommunicationException de) {
				progressListener.fireInternalLogMessage("Connection lost");
				return null;
			} catch (IOException e) {
			}
			if (!aborted) {
				// Active file is not in the list. Error detected.
				if (iniFile != null && !foundActiveFile && activeFolderName != null) {
					if (activeFolderName.equals("")) {
						progressListener.fireWarningMessage(
								KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
										.getString("to_be_activated_can_not_be_found"));
					} else {
						progressListener
								.fireWarningMessage(KBResourceBundle
										.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
										.getString("<cfg_file>_to_be_activated_can_not_be_found", activeFolderName));
					}
				}
				progressListener.setActityDescriptor(
						KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
								.getString("Reading_configuration_files"));
				progressListener.setPercent(0);

				// Reading the kcf configuration files information.
				InputStream in;
				int counter = 1;
				int fromPercent = 0;
				int toPercent;
				in = null;
				boolean shallBeTerminatedImmediatelly = false;
				// Failed entries are gathered here and removed after the loop. Removing them from
				// configurationFiles inside the for-each would make the list's iterator throw a
				// ConcurrentModificationException.
				final List<ConfigFileInfo> invalidConfigs = new ArrayList<>();
				for (final ConfigFileInfo kcfFileInfo : configurationFiles) {
					// Each entry gets an equal slice of the bar. With 4 entries, toPercent is 25,
					// 50, 75 and 100, and each slice runs from the previous toPercent to the new
					// one.
					toPercent = (int) (100.0 * ((double) counter / configurationFiles.size()));
					progressListener.setPercent(fromPercent, toPercent, 3000);
					// When the StateHolder reports false, the entry is not read but is also not
					// marked invalid. It therefore stays in the result without a name while
					// progress still advances.
					if (stateHolder.getState()) {
						try {
							if (aborted) {
								break;
							}
							// Opens the entry's stored path and reads only the header chunk at the
							// caller's protocol level. The configuration name comes from the
							// CFG_NAME string, and the description is extracted from the COMMENT
							// string.
							final IFile cbFile = dataLogConfig.getFileService().mkFile(kcfFileInfo.getPath());
							in = cbFile.createInputStream();
							final ConfigKCFReader kcfReader = new ConfigKCFReader();
							final ContainerHeaderChunk headerChunk = kcfReader.readHeaderChunk(in, level);
							kcfFileInfo.setConfigName(headerChunk.getStringValue(StringChunk.StringType.CFG_NAME));
							final String description = headerChunk.getStringValue(StringChunk.StringType.COMMENT);
							if (description != null) {
								kcfFileInfo.setDescription(ConfigKCFWriter.getDescriptionFromHeader(description));
							}
						} catch (final FileNotFoundException ex) { // 'File'
																// does not
																// exist
							invalidConfigs.add(kcfFileInfo);
							// A missing file, an unparsable header or a communication error each
							// mark only this entry invalid and log it. The loop then continues
							// with the next folder.
							progressListener.fireInternalLogMessage(
									"Cannot find: " + kcfFileInfo.getPath() + " (" + ex.getLocalizedMessage() + ")");
							LogViewTransmitter.create().println(16, "Cannot find: " + kcfFileInfo.getPath()
									+ " (" + ex.getLocalizedMessage() + ")");
						} catch (final IOException e) {
							invalidConfigs.add(kcfFileInfo);
							progressListener
									.fireInternalLogMessage("Cannot parse: " + kcfFileInfo.getPath() + " (" + e.getLocalizedMessage() + ")");
							LogViewTransmitter.create().println(16,
									"Cannot parse: " + kcfFileInfo.getPath() + " (" + e.getLocalizedMessage() + ")");
						} catch (final DisconnectedException de) {
							progressListener.fireInternalLogMessage("Connection lost");
							// A disconnect ends the whole listing with null. The flag tells the
							// finally block not to close the stream over the lost connection; the
							// outer finally still finishes the progress.
							shallBeTerminatedImmediatelly = true;
							return null;
						} catch (final CommunicationException e) {
							invalidConfigs.add(kcfFileInfo);
							progressListener
									.fireInternalLogMessage("Cannot read: " + kcfFileInfo.getPath() + " (" + e.getLocalizedMessage() + ")");
							LogViewTransmitter.create().println(16,
									"Cannot read: " + kcfFileInfo.getPath() + " (" + e.getLocalizedMessage() + ")");
						} finally {
							try {
								if (!shallBeTerminatedImmediatelly && in != null) {
									in.close();
								}
							} catch (final IOException ioE) {
								progressListener
										.fireInternalLogMessage("Cannot close: " + kcfFileInfo.getPath() + " (" + ioE.getLocalizedMessage() + ")");
							}
						}
					}
					progressListener.setPercent(toPercent);
					fromPercent = toPercent;
					counter++;
				}
				// Drops every entry whose header could not be read, leaving only folders with a
				// readable KCF header plus any that were skipped.
				configurationFiles.removeAll(invalidConfigs);
			}
			progressListener.setPercent(100);
		} finally {
			// Runs on every exit, including the early null returns, so the progress display is
			// always closed.
			progressListener.finishProgress();
		}
		return configurationFiles;
	}

	/**
	 * Writes the name of the active configuration folder into the DLG initialization
	 * file.
	 *
	 * @param dataLogConfig data log configuration set
	 * @param cfgName name of the configuration folder
	 * @throws CommunicationException
	 * @throws IOException
	 */
	public static void writeActiveConfigName(
			DataLogConfig dataLogConfig, String cfgName)
			throws CommunicationException, IOException {
		// Overwrites the INI file in the DLG location with a single [CONFIG] section whose value
		// is cfgName. Unlike activateConfiguration, it does not check whether the file already
		// exists. The text is encoded with the platform default charset by getBytes().
		OutputStream out = null;
		try {
			IFile iniFile = dataLogConfig.getFileService().mkFile(dataLogConfig.getDlgLocation(), DLG_INI_FILE_NAME);
			String data = buildIniContent(cfgName);
			out = iniFile.createOutputStream();
			out.write(data.getBytes());
			out.flush();
		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Read the name of the actual active configuration from the DLG initialization
	 * file.
	 *
	 * @param dataLogConfig data log configuration set
	 * @return name of the actual active configuration folder
	 * @throws IOException
	 */
	public static String readActiveConfigName(DataLogConfig dataLogConfig)
			throws IOException {
		// Returns null when the INI file is reported unavailable or when a CommunicationException
		// occurs. Otherwise it returns the parsed, upper-cased value.
		try {
			IFile defaultRoot = dataLogConfig.getFileService().mkFile(dataLogConfig.getDlgLocation());
			IFile iniFile = null;

			boolean iniFound = dataLogConfig.isIniFileAvailable();
			if (iniFound) {
				iniFile = dataLogConfig.getFileService().mkFile(defaultRoot + DLG_INI_FILE_NAME);
			}

			if (!iniFound) {
				return null;
			}
			return parseActiveConfigName(iniFile.createInputStream());
		} catch (CommunicationException e) {
			return null;
		}
	}

	/**
	 * Parse the DLG Initialization file to get the active configuration name.
	 *
	 * @param iniFileIS input stream of the INI file
	 * @return name of the active configuration
	 * @throws IOException
	 */
	public static String parseActiveConfigName(InputStream iniFileIS) throws IOException {
		// Returns null for a null stream or when no line contains the key. The search stops at the
		// first line that contains the key in any case, even if that line has no '=', which also
		// yields null.
		String activeConfigurationPath = null;

		if (iniFileIS != null) {
			iniFileIS.available();
			BufferedReader reader = new BufferedReader(new InputStreamReader(iniFileIS));
			try {
				String line;
				int index;
				while ((line = reader.readLine()) != null) {
					line = line.toUpperCase(Locale.ENGLISH);
					index = line.indexOf(CFG_WORKING_PATH_KEY.toUpperCase(Locale.ENGLISH));
					if (index >= 0) {
						// Try to find key = value pair.
						index = line.indexOf('=', index + CFG_WORKING_PATH_KEY.length());
						// The value starts after '=' and an opening quote, with blanks between them
						// skipped, and ends one character before the line end. For the line
						// CfgWorkingPath="C:\DLG\CTEST" it is
						// C:\DLG\CTEST, upper-cased like the whole line. A line that ends right
						// after '=' gives "", because Math.min keeps the start inside the line.
						if (index > 0) {
							// Key value pair found.
							activeConfigurationPath = line.substring(Math.min(index + 1, line.length() - 1), line.length() - 1).trim();
							if (activeConfigurationPath.startsWith("\"")) {
								activeConfigurationPath = activeConfigurationPath.substring(1);
							}
						}
						break;
					}
				}
			} catch (Exception e) {
				throw (IOException) e;
			} finally {
				// Closing the reader also closes the InputStreamReader and the caller's stream, so
				// callers must not reuse iniFileIS afterwards.
				reader.close();
			}
		}
		return activeConfigurationPath;
	}

	/**
	 * Downloads a configuration file into a local temporary file.
	 *
	 * @param kcfConfigurationFileInfo configuration file info
	 * @param level protocol level
	 * @return a path of the local temporary file
	 */
	public static File downloadConfiguration(
			ConfigFileInfo kcfConfigurationFileInfo, int level,
			DataLogConfig dataLogConfig) throws InvalidDigestException {
		// Uses a plain ProgressAdapter, so the download runs with the same logic but reports
		// progress to no visible listener.
		return downloadConfigurationWithProgress(kcfConfigurationFileInfo, level, dataLogConfig, new ProgressAdapter());
	}

	/**
	 * Downloads a configuration file into a local temporary file.
	 *
	 * @param kcfConfigurationFileInfo configuration file info
	 * @param level protocol level
	 * @param dataLogConfig data log configuration set
	 * @param progressListener progress listener
	 * @return a path of the local temporary file
	 */
	public static File downloadConfigurationWithProgress(
			ConfigFileInfo kcfConfigurationFileInfo, int level,
			DataLogConfig dataLogConfig, IProgressListener progressListener) throws InvalidDigestException {
		progressListener.setMainActivity("Download configuration");
		progressListener.setPercent(0);
		progressListener.setActityDescriptor(
				KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Prepare"));
		progressListener.startProgress();
		// Cleared before the download so that a cancel from an earlier download does not stop this
		// one.
		downloadCancelled = false;
		File result = null;
		try {
			final IFile file = dataLogConfig.getFileService().mkFile(kcfConfigurationFileInfo.getPath());
			InputStream is = file.createInputStream();
			// The whole file is buffered in memory, sized by the remote file size cast to int. It
			// is then read in getBufferSize() chunks, with the transfer mapped onto 0–90 % of the
			// bar. For 10000 bytes and a 4096-byte buffer, the chunks are 4096, 4096 and 1808
			// bytes, with progress ranges 0–36, 36–73 and 73–90.
			int fileSize = (int) file.getFileSize();
			byte[] configContent = new byte[fileSize];
			if (is != null) {
				for (int counter = 0; counter < file.getFileSize(); counter += dataLogConfig.getBufferSize()) {
					if (downloadCancelled) {
						is.close();
						// A cancel returns null after closing the stream. The finally block still
						// sets 100 % and finishes the progress.
						return null;
					} else {
						progressListener.setPercent((int) (90.0 * ((double) counter / fileSize)),
								(int) (90.0 * ((double) (counter + Math.min(dataLogConfig.getBufferSize(), fileSize - counter)) / fileSize)),
								1000);
						IOUtils.readAll(is, configContent, counter, Math.min(dataLogConfig.getBufferSize(), fileSize - counter));
					}
				}
				is.close();
			}

			// The last 10 % covers writing the buffered bytes into a fresh local temp file whose
			// name starts with "DLGCONFIG".
			progressListener.setPercent(90, 100, 3000);
			result = TempFile.createTempFile("DLGCONFIG", "");
			FileOutputStream fous;
			try (FileOutputStream tempFos = new FileOutputStream(result)) {
				fous = tempFos;
				fous.write(configContent);
				fous.flush();
			}
		} catch (CommunicationException | IOException ex) {
			// Communication and I/O failures are only logged as internal messages. Callers such as
			// loadConfiguration treat the resulting null as a failure.
			progressListener.fireInternalLogMessage(ex.getLocalizedMessage());
		} finally {
			progressListener.setPercent(100);
			progressListener.finishProgress();
		}
		return result;
	}

	/**
	 * Cancels the download of configuration file.
	 */
	public static void cancelDownload() {
		downloadCancelled = true;
	}

	/**
	 * Gets a flag of download configuration file cancellation.
	 *
	 * @return true if download has been cancelled
	 */
	public static boolean isDownloadCancelled() {
		return downloadCancelled;
	}

	/**
	 * Requests that a running readConfigurationList stop. The request is honored at the next
	 * folder in the scan or the next header read.
	 */
	public static void abort() {
		aborted = true;
	}

	/**
	 * Reports the shared abort flag, which stays set until the next readConfigurationList call
	 * clears it.
	 */
	public static boolean isAborted() {
		return aborted;
	}

	/**
	 * Upload the configuration to Data Log Center unit.
	 *
	 * @param connection communication connection
	 * @param property data log properties
	 * @param mc measurement container
	 * @param dataLogConfig data log configuration set
	 * @param activate activates the configuration
	 * @param progressListener information about the execution of the upload
	 * @param overwrite overwrite has been set
	 * @param deleteLogs delete logs in configuration has been set
	 * @param checkTarget checks Target has been set
	 * @return Path of the configuration file
	 */
	@SuppressWarnings("unchecked")
	public static IFile uploadConfiguration(
			AbstractTCHConnection connection,
			EsraDataLogProperties property, MeasurementContainer mc,
			DataLogConfig dataLogConfig, boolean activate,
			IProgressListener progressListener, boolean overwrite,
			boolean deleteLogs, boolean checkTarget, boolean oldConfig) {
		// Returns the remote CONFIG.KCF file that was written. It returns null when the target
		// cannot be resolved, when a node other than the configured one runs edlg software, or
		// when the copy is cancelled. After a communication, I/O or configuration error, the
		// message is fired and whatever target was resolved so far is returned.
		IFile target = null;
		try {
			// Check whether at least one trigger channel is selected
			checkTriggerChannel(mc);

			if (activate) {
				progressListener.setMainActivity(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
						.getString("Uploading_and_activating_configuration..."));
			} else {
				progressListener.setMainActivity(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
						.getString("Uploading_configuration..."));
			}
			progressListener.setPercent(0);
			progressListener.setActityDescriptor(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
					.getString("Prepare"));
			progressListener.startProgress();

			// Both overwriting and deleting logs stop the logger before the upload. That extra
			// step lengthens the progress span from 4000 to 8000.
			boolean dlgHasToBeStopped = deleteLogs || overwrite;
			// Check target
			if (checkTarget) {
				// The result is not used. A mismatch only fires a warning and the upload
				// continues. The check fills 0–80 % of the bar.
				verifyBoardApplications(connection, mc.getMcd(), progressListener, 80);
				progressListener.setPercent(80, 100, 4000 + (dlgHasToBeStopped ? 4000 : 0));
			} else {
				progressListener.setPercent(0, 100, 4000 + (dlgHasToBeStopped ? 4000 : 0));
			}
			try {
				// The currently active folder is reused only when overwrite is set; otherwise a
				// fresh folder is created. A null result means an IOException has already been
				// reported by resolveTargetFile.
				target = resolveTargetFile(dataLogConfig, overwrite, progressListener, dataLogConfig.getActiveFolder(),
						mc.getMcd().getName());
				if (target != null) {
					// Check if there is any board which is not the
					// designated MDC and has
					// MDC software loaded, error is reported.
					final ProjectDataSource pds = mc.getMcd().getDataSources(ProjectDataSource.class).get(0);
					boolean edlgBoardError = false;
					// Scans the application boards. Finding any board with edlg software on a node
					// other than the configured data-log node aborts the upload before anything is
					// written.
					for (final Board b : pds.getAppBoards()) {
						if (b.getSwConfig().isEdlg() && b.getNodeNumber() != dataLogConfig.getNodeNumber()) {
							edlgBoardError = true;
							break;
						}
					}
					if (edlgBoardError) {
						progressListener.finishProgress();
						// There is an unknown node with mdc soft.
						String targetName = "node " + dataLogConfig.getNodeNumber();
						for (final Board b : pds.getSvBoards()) {
							if (b.getNodeNumber() == dataLogConfig.getNodeNumber()) {
								targetName = b.getName() + "-" + b.getNodeNumber();
							}
						}
						// A ProtocolVersionPlugin reporting version 4 or higher selects the text
						// that includes the target name. With no plugin, getProtocolVersion
						// returns 0, which selects the external-device text.
						if (getProtocolVersion() >= 4) {
							KBJOptionPane.showMessageDialog((JFrame) null,
									KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
											.getString("Invalid_Target_KB_Text", targetName),
									KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
											.getString("Warning"),
									JOptionPane.WARNING_MESSAGE);
						} else { // External devices.
							KBJOptionPane.showMessageDialog((JFrame) null,
									KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
											.getString("Invalid_Target_External_Text"),
									KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
											.getString("Warning"),
									JOptionPane.WARNING_MESSAGE);
						}

						return null;
					}

					if (dlgHasToBeStopped) {
						// Polls the status up to 10 more times after requesting a stop. The
						// boolean result is not checked, so the upload proceeds even if the logger
						// is still running.
						stopDlg(connection, dataLogConfig, 10);
					}
					// Delete old log files if necessary
					if (deleteLogs) {
						progressListener.setActityDescriptor(KBResourceBundle
								.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Delete_log_files"));
						progressListener.setPercent(0);
						// Clears everything below the folder that holds the target CONFIG.KCF.
						// deleteLogDir is false, so the folder itself stays.
						deleteLogFiles(dataLogConfig, target.getParentIFile(), progressListener, false);
					}
					KBByteArrayOutputStream out = null;
					// The map is keyed by raw Class objects, which is why the method suppresses
					// unchecked warnings. oldConfig selects the older ST03A writer; both writers
					// take the same builder map and produce an in-memory buffer.
					final Map<Class, Object> interfaceToBuilder = new HashMap<>();
					interfaceToBuilder.put(IXMLGraphicalViewFileHandler.class, new XMLV2DlgGraphicalViewFileHandler());
					interfaceToBuilder.put(IXMLConnectionBuilder.class, new XMLV2ConnectionBuilder());
					out = (oldConfig
							? new ST03AOldDataLogFileHandler(interfaceToBuilder)
							: new DataLogFileHandler(interfaceToBuilder)).writeForUpload(
									mc, new PhasedProgressAdapter());

					progressListener.setPercent(0);
					progressListener.setActityDescriptor(
							KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Uploading_configuration..."));
					// Streams the serialized buffer to the board in getBufferSize() chunks. If the
					// copy is cancelled or fails, copyStream deletes the partially written target.
					copyStream(new KBByteArrayInputStream(out.getBuffer()), (int) out.getBuffer().getSize(), target,
							dataLogConfig.getBufferSize(), progressListener);
					out.close();

					if (!uploadNotCancelled) {
						progressListener.finishProgress();
						progressListener.fireInformationMessage(
								KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Uploading_configuration_has_been_canceled"));
						return null;
					}

					// remember the folder of the uploaded configuration
					dataLogConfig.setActiveFolder(target.getParentIFile().getName());
					if (activate) {
						progressListener.setActityDescriptor(
								KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Activating...")
										+ " " + mc.getMcd().getName());
						progressListener.setPercent(0);

						// activateConfiguration starts and finishes its own progress phase. A
						// false result means an error was already fired, and here it only changes
						// the final information message.
						final boolean ret = activateConfiguration(connection, dataLogConfig,
								dataLogConfig.getDlgLocation() + dataLogConfig.getActiveFolder(), progressListener);

						progressListener.finishProgress();
						if (!ret) {
							progressListener.fireInformationMessage(KBResourceBundle
									.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
									.getString("Error_when_switching_configuration."));
						} else {
							progressListener
									.fireInformationMessage(KBResourceBundle
											.getBundle(
													"com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
											.getString("Configuration_uploading_was_successful"));
						}
					} else {
						progressListener.finishProgress();
						progressListener
								.fireInformationMessage(KBResourceBundle
										.getBundle(
												"com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
										.getString("Configuration_uploading_was_successful"));
					}
				}
				return target;
			} catch (CommunicationException | IOException ce) {
				progressListener.fireErrorMessage(ce.getLocalizedMessage(), ce);
				return target;
			}
		} catch (ConfigurationException ce) {
			progressListener.fireErrorMessage(ce.getLocalizedMessage(), ce);
			return target;
		} finally {
			progressListener.finishProgress();
		}
	}

	/**
	 * Returns the version of the first active ProtocolVersionPlugin found in the license manager.
	 * It returns 0 when none is active.
	 */
	private static int getProtocolVersion() {
		final LicenseManager manager = LicenseManager.getInstance();
		for (final Object plugin : manager.getActivePlugins()) {
			if (plugin instanceof ProtocolVersionPlugin) {
				return ((ProtocolVersionPlugin) plugin).getProtocolVersion();
			}
		}
		return 0;
	}

	/**
	 * With overwrite and a known folder, this reuses "<dlg location><folder>\CONFIG.KCF". In every
	 * other case it creates a new uniquely named folder. An IOException is reported and yields
	 * null, while a CommunicationException propagates to the caller.
	 */
	private static IFile resolveTargetFile(
			DataLogConfig dataLogConfig, boolean overwrite,
			IProgressListener progressListener, String configFileFolderOnBoard,
			String configName) throws CommunicationException {
		IFile target = null;
		try {
			progressListener.setPercent(80, 100, 10000);
			if (overwrite) {
				if (configFileFolderOnBoard == null) {
					target = createConfigFolder(dataLogConfig, configName);
				} else {
					target = dataLogConfig.getFileService().mkFile(dataLogConfig.getDlgLocation()
							+ configFileFolderOnBoard + "\\" + DlgConfigurationFileUtils.CONFIG_FILE_NAME);
				}
			} else { // not overwrite.
				target = createConfigFolder(dataLogConfig, configName);
			}
		} catch (IOException ioE) {
			progressListener.fireErrorMessage(ioE.getMessage(), ioE);
		}
		return target;
	}

	/**
	 * Deletes log files in configuration folder.
	 *
	 * @param dataLogConfig data log configuration set
	 * @param configFileFolder Path of configuration
	 * @param progressListener information about the execution of the operation
	 * @param deleteLogDir delete log directory file too
	 * @throws IOException
	 * @throws CommunicationException
	 */
	public static void deleteLogFiles(
			DataLogConfig dataLogConfig, IFile configFileFolder,
			IProgressListener progressListener, boolean deleteLogDir)
			throws IOException, CommunicationException {
		// For every file below the folder, the machine-specific setting keyed by the path after
		// its drive prefix is removed. For example, "D:\DLG\CTEST\LOG1.DAT" gives the key
		// "DLG\CTEST\LOG1.DAT". Paths without ":\" are deleted without touching settings.
		Settings settings = new Settings(false);
		int counter = 1;
		progressListener.setPercent(0, 10, 20000);
		try {
			final IFile logDir = configFileFolder;
			// All files are collected before any is deleted, so the subtree listing is never read
			// while it is being changed. Listing takes 0–10 % of the bar and deletion 10–100 %;
			// with 4 files, the bar reaches 32, 55, 77 and 100.
			Vector<IFile> toDelete = new Vector<>();
			for (final IFile f : dataLogConfig.getFileService().getSubTree(logDir, false, null)) {
				int index = f.getPath().indexOf(":\\");
				if (index != -1) {
					final String key = f.getPath().substring(index + 2);
					settings.removeMachineSpecificKey(key);
				}
				toDelete.add(f);
			}
			progressListener.setPercent(10);
			for (final IFile f : toDelete) {
				try {
					f.deleteFile();
				} catch (IOException e) {
					LogViewTransmitter.create().println(4, e.getLocalizedMessage());
				}
				progressListener.setPercent((int) (10 + 90.0 * ((double) counter / toDelete.size())));
				counter++;
			}
			if (deleteLogDir) {
				// Delete Log directory itself.
				try {
					logDir.deleteFile();
				} catch (IOException e) {
					// Ignore it.
				}
			}
		} finally {
			progressListener.setPercent(100);
		}
	}

	/**
	 * Checks whether the DLG initialization file exists.
	 *
	 * @return true if file exists
	 */
	public static boolean dlgIniExists(DataLogConfig dataLogConfig) {
		// Builds the path by appending the INI file name directly to the DLG location. Any
		// communication or I/O error counts as "does not exist".
		try {
			return dataLogConfig.getFileService().mkFile(dataLogConfig.getDlgLocation() + DLG_INI_FILE_NAME).exists();
		} catch (CommunicationException | IOException ex) {
			return false;
		}
	}

	/**
	 * Builds ini file content.
	 *
	 * @param cfgName name of configuration folder
	 * @throws CommunicationException
	 */
	private static String buildIniContent(String cfgName) throws CommunicationException {
		// For cfgName "CTEST", this yields "[CONFIG]\nCfgWorkingPath= \"CTEST\"".
		// parseActiveConfigName reads that back by dropping the last character, trimming the
		// leading blank and stripping the opening quote, which gives CTEST.
		return "[CONFIG]\n" + CFG_WORKING_PATH_KEY + "= \"" + cfgName + "\"";
	}

	/**
	 * Activating the configuration file.
	 *
	 * @param connection communication connection
	 * @param dataLogConfig data log configuration set
	 * @param configFileFolderOnBoard actual folder on board
	 * @param pl progress listener
	 * @return true if configuration has been activated
	 */
	public static boolean activateConfiguration(
			AbstractTCHConnection connection, DataLogConfig dataLogConfig,
			String configFileFolderOnBoard, IProgressListener pl) {
		pl.setMainActivity(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Activate_configuration"));
		pl.setActions(null);
		pl.setActityDescriptor(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Prepare"));
		pl.startProgress();
		pl.setPercent(0, 30, 3000);
		boolean result = true;
		try {
			// The status read here is kept for the whole method. Any status other than 4 triggers
			// a stop attempt with up to 15 polls, and a failed stop is only logged. The same
			// initial status later decides whether logging is restarted.
			final DlgHandler.DLGStatus status = getDlgStatus(dataLogConfig);
			short dlgStatus = status.getStatus();
			if (4 != dlgStatus) {
				if (!stopDlg(connection, dataLogConfig, 15)) {
					LogViewTransmitter.create().println(64,
							"DLG cannot be stopped.");
				}
			}
			// If INI file does not exist write it first
			if (!dataLogConfig.isIniFileAvailable()) {
				writeActiveConfigName(dataLogConfig, configFileFolderOnBoard);
			}
			InputStream in = null;
			OutputStream out = null;
			try {
				// Runs only when a sys-target folder is configured. It reads the activated
				// CONFIG.KCF with readChunkForSysTGT and writes the resulting chunk as SYSTGT.KCF
				// in that folder. Any exception is logged and activation continues without the
				// copy.
				if (dataLogConfig.getSysTargetFolder() != null) {
					pl.setPercent(30, 100, 15000);
					final IFile activeConfigFile = dataLogConfig.getFileService().mkFile(configFileFolderOnBoard, CONFIG_FILE_NAME);
					in = activeConfigFile.createInputStream();
					final ConfigKCFReader kcfReader = new ConfigKCFReader();
					// read for SysTGT.KCF only
					final ContainerChunk root = kcfReader.readChunkForSysTGT(in);
					in.close();

					final IFile copiedConfigFile = dataLogConfig.getFileService()
							.mkFile(dataLogConfig.getSysTargetFolder(), SYS_TARGET_FILE_NAME);
					out = copiedConfigFile.createOutputStream();
					root.write(out);
					LogViewTransmitter.create().println(16,
							"The activated configuration file has been copied successfully");
				}
			} catch (final Exception e) {
				LogViewTransmitter.create().println(64,
						"The activated configuration file could not be copied: " + e.getMessage());
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (Exception e) {
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
			pl.setPercent(100);
			pl.setActityDescriptor(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Activating"));
			pl.setPercent(0);
			// The full folder path on the board is passed as the configuration name for the
			// switch.
			switchConfiguration(connection, dataLogConfig, configFileFolderOnBoard, pl);
			// The check uses the status read before stopping. For any initial status other than 16
			// or 8, including 4, logging is started after the switch.
			if (dlgStatus != 16 && dlgStatus != 8) {
				pl.setActityDescriptor(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Starting_DLG"));
				pl.setPercent(0);
				pl.setPercent(0, 100, 6000);
				startDlgLogging(connection, dataLogConfig);
				pl.setPercent(100);
			}
		} catch (IOException | CommunicationException ce) {
			pl.fireErrorMessage(ce.getLocalizedMessage(), ce);
			result = false;
		} finally {
			pl.finishProgress();
		}
		return result;
	}

	/**
	 * Switches the configuration.
	 *
	 * @param connection communication connection
	 * @param dataLogConfig data log configuration set
	 * @param cfgName name of configuration
	 * @param progressListener progress listener
	 * @throws CommunicationException
	 */
	private static void switchConfiguration(
			AbstractTCHConnection connection, DataLogConfig dataLogConfig,
			String cfgName, IProgressListener progressListener)
			throws CommunicationException {
		progressListener.setActityDescriptor(
				KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Activating..."));
		progressListener.setPercent(0, 100, 10000);
		try {
			// An EthernetConnection goes through DlgHandler.get. Any other connection gets a
			// handler created for the configured node number.
			EthernetConnection ec =
					connection instanceof EthernetConnection ? (EthernetConnection) connection : null;
			final DlgHandler dlgHandler;
			if (ec != null) {
				dlgHandler = DlgHandler.get(ec);
			} else {
				dlgHandler = DlgHandler.create(connection, dataLogConfig.getNodeNumber());
			}
			dlgHandler.switchCfgTCH(cfgName);
		} finally {
			progressListener.setPercent(100);
		}
	}

	/**
	 * Stops the logging of DLG.
	 *
	 * @param connection communication connection
	 * @param dataLogConfig data log configuration set
	 * @throws CommunicationException
	 */
	public static short stopDlgLogging(
			AbstractTCHConnection connection, DataLogConfig dataLogConfig)
			throws CommunicationException {
		// Each call creates a new DlgHandler for the configured node and returns the return code
		// of the stop command.
		return DlgHandler.create(connection, dataLogConfig.getNodeNumber()).stopLoggingTCH();
	}

	/**
	 * Starts the logging of DLG.
	 *
	 * @param connection communication connection
	 * @param dataLogConfig data log configuration set
	 * @return return code
	 * @throws CommunicationException
	 */
	public static short startDlgLogging(
			AbstractTCHConnection connection, DataLogConfig dataLogConfig)
			throws CommunicationException {
		// Creates a new DlgHandler for the node on each call. The caller in activateConfiguration
		// ignores the returned code.
		return DlgHandler.create(connection, dataLogConfig.getNodeNumber()).startLoggingTCH();
	}

	/**
	 * Gets status of the DLG.
	 *
	 * @param dataLogConfig data log configuration set
	 * @return status of the Data Log Center
	 * @throws CommunicationException
	 */
	private static DlgHandler.DLGStatus getDlgStatus(DataLogConfig dataLogConfig)
			throws CommunicationException {
		// The status comes from the DataLogConfig, not from the connection passed to the other DLG
		// commands.
		return dataLogConfig.readDlgStatus();
	}

	/**
	 * Stops the DLG.
	 *
	 * @param connection communication connection
	 * @param dataLogConfig data log configuration set
	 * @param maxTry number of maximal attempt
	 * @return true if the DLG state is idle
	 */
	private static boolean stopDlg(
			AbstractTCHConnection connection, DataLogConfig dataLogConfig,
			int maxTry) {
		short dlgStatus = 4;
		try {
			DlgHandler.DLGStatus status = getDlgStatus(dataLogConfig);
			dlgStatus = status.getStatus();
			if (dlgStatus != 4) {
				// Stop Logging
				try {
					stopDlgLogging(connection, dataLogConfig);
				} catch (CommunicationException e) {
				}
				// After the stop request, which is sent even if it fails, the status is polled up
				// to maxTry more times, 200 ms apart, until it reads 4. With maxTry 15, that is at
				// most about 3 s of waiting; with 10, about 2 s.
				int count = 0;
				status = getDlgStatus(dataLogConfig);
				dlgStatus = status.getStatus();
				while (count++ < maxTry && 4 != dlgStatus) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
					status = getDlgStatus(dataLogConfig);
					dlgStatus = status.getStatus();
				}
			}
		} catch (CommunicationException e) {
		}
		return dlgStatus == 4;
	}

	/**
	 * Copying stream to Data Log Center.
	 *
	 * @param in input stream
	 * @param inSize size of input stream
	 * @param configFile file to write for
	 * @param bufferSize size of buffer
	 * @param progressListener information about the execution of the operation
	 * @throws IOException
	 */
	private static void copyStream(
			InputStream in, int inSize, IFile configFile, int bufferSize,
			IProgressListener progressListener) throws IOException {
		// Resets the shared flag, then offers a Cancel action on the listener that clears it.
		// Cancellation is checked before each read, so at most one more buffer is written after
		// the click.
		uploadNotCancelled = true;
		OutputStream out = null;
		boolean isCopied = false;
		try {
			progressListener.setActions(new Action[] { new AbstractAction(KBResourceBundle
					.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Cancel")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					uploadNotCancelled = false;
				}
			}
			});
			long progress = 0;

			out = configFile.createOutputStream();
			int readBytes;

			final byte[] buffer = new byte[bufferSize];
			// Copies until read returns 0 or less. Progress is the share of inSize written: for
			// 10000 bytes with a 4096-byte buffer, the bar shows 40, 81 and 100.
			while (uploadNotCancelled && (readBytes = in.read(buffer)) > 0) {
				out.write(buffer, 0, readBytes);
				progress += readBytes;
				progressListener.setPercent((int) (100.0 * ((double) progress / inSize)));
			}

			progressListener.setPercent(100);
			in.close();
			out.flush();
			out.close();
			// isCopied stays false on cancellation or when an exception escapes the loop. In both
			// cases the finally block deletes the remote file so that no partial configuration is
			// left behind.
			isCopied = uploadNotCancelled;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				// Ignore it because there is nothing we could do about it
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// Ignore it because there is nothing we could do about it
			}
			progressListener.setPercent(100);
			if (!isCopied) {
				// Got only partial configuration so delete it from board.
				try {
					configFile.deleteFile();
				} catch (IOException e) {
					// ignore it.
				}
			}
		}
	}

	/**
	 * Creates a new configuration folder on the board.
	 *
	 * @param dataLogConfig data log configuration set
	 * @param configName configuration name
	 * @return the configuration file inside the new folder
	 * @throws IOException
	 */
	public static IFile createConfigFolder(
			DataLogConfig dataLogConfig, String configName)
			throws IOException {
		// An empty or null name falls back to "CONFIG". The name is upper-cased, reduced to the
		// characters allowed by SwiBoard.APPLICATION_NAME_CHARACTERS, prefixed with "C" when
		// needed and cut to 8 characters, so "CONFIG" stays "CONFIG".
		if (configName == null || configName.length() == 0) {
			configName = "CONFIG";
		}
		String configFolderPath = StringConvert.clearString(configName.toUpperCase(Locale.ENGLISH),
				SwiBoard.APPLICATION_NAME_CHARACTERS);
		if (!configFolderPath.startsWith("C")) {
			configFolderPath = "C" + configFolderPath;
		}
		if (configFolderPath.length() > 8) {
			configFolderPath = configFolderPath.substring(0, 8);
		}
		String filePath;
		try {
			filePath = dataLogConfig.getDlgLocation();
		} catch (CommunicationException ex) {
			throw new IOException(ex.getMessage());
		}
		try {
			IFile configFolder = dataLogConfig.getFileService().mkFile(filePath + configFolderPath);
			int i = 0;

			// On a name clash, the counter is appended to the current name, so suffixes
			// accumulate. From "CTEST", the attempts are CTEST0, CTEST01 and CTEST012. Once no
			// room is left, the tail overwrites the end: the next attempt is CTEST013.
			while (configFolder.exists() && i < 10000) {
				final String tail = Integer.toString(i);
				if (configFolderPath.length() + tail.length() <= 8) {
					configFolderPath += tail;
				} else {
					configFolderPath = configFolderPath.substring(0, 8 - tail.length()) + tail;
				}
				configFolder = dataLogConfig.getFileService().mkFile(filePath + configFolderPath);
				i++;
			}

			if (i == 1000) {
				throw new IOException("Cannot create folder for configuration");
			}
			// Creates the chosen folder and returns the CONFIG.KCF file inside it. The file itself
			// is not created here; the caller's copy writes it. Communication failures are
			// rethrown as IOException with only their message.
			configFolder.mkDirs();
			configFolder = dataLogConfig.getFileService().mkFile(filePath + configFolderPath + "\\" + CONFIG_FILE_NAME);
			return configFolder;
		} catch (CommunicationException ex) {
			throw new IOException(ex.getMessage());
		}
	}

	/**
	 * Check whether at least one trigger channel is selected.
	 *
	 * @param mc data measurement container
	 * @throws ConfigurationException
	 */
	private static void checkTriggerChannel(MeasurementContainer mc)
			throws ConfigurationException {
		// Passes only when at least one managed channel is a DlgTriggerChannel and is selected.
		// Otherwise a ConfigurationException carries the localized message.
		MeasurementConfigurationData mcd = mc.getMcd();
		ChannelHandler channelHandler = mc.getProperties().getMcc().getChannelHandler();
		if (!channelHandler.getAllManagedChannels(mcd).stream().anyMatch(
				manCh -> manCh.getChannel() instanceof DlgTriggerChannel && manCh.isSelected())) {
			throw new ConfigurationException(
					KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("No_selected_trigger"));
		}
	}

	/**
	 * Checks each application board that has a non-empty application name against what its node
	 * reports through the MON service: name, STN, and version with date. The first mismatch stops
	 * the loop, fires a warning and returns false. Boards without an application name are skipped
	 * but still advance the bar.
	 */
	public static boolean verifyBoardApplications(
			AbstractTCHConnection connection, MeasurementConfigurationData config,
			IProgressListener progressListener, int maxPercent) {
		int counter = 1;
		int percent;
		int from = 0;
		boolean returnValue = false;
		int node = 0;
		try {
			final ProjectDataSource pds = config.getDataSources(ProjectDataSource.class).get(0);
			for (final Board b : pds.getAppBoards()) {
				node = b.getNodeNumber();
				// Progress is split evenly up to maxPercent. With 4 boards and maxPercent 80, the
				// bar reaches 20, 40, 60 and 80.
				percent = (int) (maxPercent
						* ((double) counter / config.getDataSources(ProjectDataSource.class).get(0).getAppBoards()
								.size()));
				progressListener.setPercent(from, percent, 3000);
				if (b.getSwConfig().getApplicationName() != null
						&& b.getSwConfig().getApplicationName().length() > 0) {
					final ISWVersionService service = MONServiceFactory.get(connection, node);
					try {
						final SWVersionInfo versionInfo = service.readApplicationID((short) node);
						// Verify application name.
						if (!StringConvert.equals(b.getSwConfig().getApplicationName(),
								versionInfo.getSWModule(), SwiBoard.APPLICATION_NAME_CHARACTERS)) {
							throw new ApplicationMismatchException(
									KBResourceBundle
											.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
											.getString("Application_name_on_node_does_not_match_with_the_expected_one",
													b.getName(),
													versionInfo.getSWModule(),
													b.getSwConfig()
															.getApplicationName()));
						}
						// Verify application STN number
						if (!StringConvert.equals(b.getSwConfig().getApplicationSTN(),
								versionInfo.getSTNNumber(), SwiBoard.STN_CHARACTERS)) {
							throw new ApplicationMismatchException(
									KBResourceBundle
											.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
											.getString("Application_stn_on_node_does_not_match_with_the_expected_one",
													b.getName(),
													versionInfo.getSTNNumber(),
													b.getSwConfig()
															.getApplicationSTN()));
						}
						// Verify application version.
						byte kcfVersionType = (BoardUtils.isMPCBoard(b.getName()))
								? (byte) 2
								: (byte) 0;
						// Versions are compared as KcfVersion values, with type 2 for boards that
						// BoardUtils identifies as MPC and 0 for all others. Any non-zero
						// comparison result counts as a mismatch.
						if (KcfVersion.compareValues(
								new KcfVersion(kcfVersionType,
										b.getSwConfig().getVersion().getVersionNumber()),
								b.getSwConfig().getVersion().getDate(),
								new KcfVersion(kcfVersionType, versionInfo.getVersion()),
								versionInfo.getCreationDate()) != 0) {
							throw new ApplicationMismatchException(
									KBResourceBundle
											.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
											.getString("Application_version_on_node_does_not_match_with_the_expected_one",
													b.getName(),
													versionInfo.getVersion(),
													b.getSwConfig()
															.getVersion()
															.getVersionNumber()));
						}
					} catch (UnexpectedResponseException ex) {
						// An unexpected response from the node is reported as a different
						// application on that board, through the same mismatch path.
						throw new ApplicationMismatchException(
								KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
										.getString("different_application_detected", b.getName()));
					}
				}
				progressListener.setPercent(percent);
				from = percent;
				counter++;
			}
		} catch (ApplicationMismatchException mme) {
			progressListener.fireWarningMessage("<HTML>"
					+ KBResourceBundle
							.getBundle(
									"com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
							.getString("Applications_on_boards_do_not_match_with_those_expected_by_the_DLG_configuration")
					+ "<BR>" + mme.getMessage() + "</HTML>");
			return returnValue;
		} catch (CommunicationException ce) {
			// A communication failure names the node of the board being checked at that moment as
			// missing and returns false.
			progressListener.fireWarningMessage(
					KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Board_on_node_<0>_missing", node));
			return returnValue;
		} finally {
			progressListener.setPercent(maxPercent);
		}
		returnValue = true;
		return returnValue;
	}

	/**
	 * Reads Data Log Center configuration file.
	 *
	 * @param file Data Log Center configuration file
	 * @return configuration file information
	 */
	public static ConfigurationFileInfo readConfigurationInfo(File file) {
		// Reads the header of a local KCF file at protocol level 1. Both the comment and the
		// description are taken from the single COMMENT string. Read failures are ignored, so the
		// returned info may have null fields.
		InputStream in = null;
		final ConfigurationFileInfo info = new ConfigurationFileInfo();
		try {
			in = new FileInputStream(file.getPath());
			final ConfigKCFReader kcfReader = new ConfigKCFReader();
			final ContainerHeaderChunk headerChunk = kcfReader.readHeaderChunk(in, 1);
			if (headerChunk != null && headerChunk.getStringValue(StringChunk.StringType.COMMENT) != null) {
				final String comment = headerChunk.getStringValue(StringChunk.StringType.COMMENT);
				info.comment = ConfigKCFWriter.getCommentFromHeader(comment);
				info.description = ConfigKCFWriter.getDescriptionFromHeader(comment);
			}
			if (headerChunk != null && headerChunk.getStringValue(StringChunk.StringType.CFG_NAME) != null) {
				info.name = headerChunk.getStringValue(StringChunk.StringType.CFG_NAME);
			}
		} catch (IOException e) {
			// Ignore failure of the file reading
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// Ignore this exception
				}
			}
		}
		return info;
	}

	/** Information about configuration file. */
	public static class ConfigurationFileInfo {

		/** Description of the configuration. */
		String description;
		/** Comment of the configuration. */
		String comment;
		/** Name of the configuration. */
		String name;

		/**
		 * Gets the description of the configuration.
		 *
		 * @return the description of the configuration
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * Gets the comment of the configuration.
		 *
		 * @return the comment of the configuration
		 */
		public String getComment() {
			return comment;
		}

		/**
		 * Gets the name of the configuration.
		 *
		 * @return the name of the configuration
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the description of the configuration.
		 *
		 * @param description the description of the configuration
		 */
		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * Sets the comment of the configuration.
		 *
		 * @param comment the comment of the configuration
		 */
		public void setComment(String comment) {
			this.comment = comment;
		}

		/**
		 * Sets the name of the configuration.
		 *
		 * @param name the name of the configuration
		 */
		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Delete data log center initialization file.
	 *
	 * @param dataLogConfig data log configuration set
	 * @return true if the initialization file has been deleted
	 */
	public static boolean deleteDlgIni(DataLogConfig dataLogConfig) {
		// Returns true when the file was deleted and also when it did not exist. It returns false
		// only when a communication or I/O error occurs.
		boolean deleted = true;
		try {
			final IFile iniFile = dataLogConfig.getFileService().mkFile(dataLogConfig.getIniFilePath());
			if (iniFile.exists()) {
				iniFile.deleteFile();
			}
		} catch (CommunicationException | IOException ex) {
			deleted = false;
		}
		return deleted;
	}

	/**
	 * Loads data log configuration.
	 *
	 * @param kcfFileInfo Data Log Configuration info
	 * @param progressListener information about the execution of the operation
	 * @return measurement container which contain loaded configuration
	 */
	public static MeasurementContainer loadConfiguration(
			ConfigFileInfo kcfFileInfo, IProgressListener progressListener) {
		// Builds a fresh properties object, container and controller, then downloads the
		// configuration at protocol level 8. The KCF is unpacked, the temp file is renamed by
		// format and read into the container. Any failure is only logged, so the container is
		// returned even when nothing was loaded into it.
		final MeasurementProperties mp = new DataLogProperties(WinstContext.getEEC(),
				DataLogProperties.hasFullLicense(), false);
		final MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
		mp.addMeasurementContainer(mc);
		final MeasurementConfigurationController mcc = createConfigurationController(mc, mp.getMeasPath());
		final FileManager fm = new FileManager(mp.getMeasPath());
		mcc.setMcChartHandler(new DataLogMcChartHandler());
		mp.setMcc(mcc);
		mc.setProperties(mp);
		final DlgConfigurationHandlerFactory fileHandler = new DlgConfigurationHandlerFactory();
		try {
			final File dlgConfig = downloadConfigurationWithProgress(kcfFileInfo, 8,
					DataLogConfigFactory.getDataLogConfig(), progressListener);
			if (dlgConfig == null) {
				// A cancelled or failed download (null) is turned into an IOException. It is
				// logged below like any other read failure.
				throw new IOException();
			}
			boolean newDlgConfig = false;
			final ConfigKCFReader reader = new ConfigKCFReader();
			try (FileInputStream fis = new FileInputStream(dlgConfig)) {
				// The reader fills this map while unpacking the KCF. The map is then stored on the
				// container's properties for later use.
				Map<Integer, List<Long>> frameIdToAddressList = new HashMap<>();
				final File configFile = reader.read(fis, frameIdToAddressList);
				((EsraDataLogProperties) mc.getProperties()).setFrameIdToAddressList(frameIdToAddressList);
				// Opening the unpacked file as a ZIP is only a probe. Success marks the new format
				// and the ZipFile is closed at once; failure means the old format.
				try (ZipFile zf = new ZipFile(configFile)) {
					newDlgConfig = true;
				} catch (IOException e) { // if zipped, it is new dlg config file
					// otherwise it is old
				}
			}
			// The extension marks the format for the file handler: a downloaded file at path P
			// becomes P.EDC for the new format or P.DCC for the old one.
			String dlgConfigFileName = dlgConfig.getPath() + "." + (newDlgConfig ? "EDC" : "DCC");
			replaceFile(dlgConfigFileName, dlgConfig);
			File configFileToRead = new File(dlgConfigFileName);
			fileHandler.read(mc, configFileToRead, new PhasedProgressAdapter(), fm);
			fm.cleanUp();
		} catch (IOException | InvalidDigestException ex) {
			Logger.getLogger(DlgConfigurationFileUtils.class.getName())
					.log(Level.SEVERE, null, ex);
		}
		return mc;
	}

	/**
	 * Loads an already local file with the file handler of a freshly built controller. It sets
	 * this method's FileManager on the controller, replacing the one createConfigurationController
	 * created. A null file is rejected only after this setup.
	 */
	public static MeasurementContainer loadMeasurementContainer(File dlgConfigFile) throws IOException {
		final MeasurementProperties mp = new DataLogProperties(WinstContext.getEEC(),
				DataLogProperties.hasFullLicense(), false);
		final MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
		mp.addMeasurementContainer(mc);
		final MeasurementConfigurationController mcc = createConfigurationController(mc, mp.getMeasPath());
		final FileManager fm = new FileManager(mp.getMeasPath());
		mcc.setMcChartHandler(new DataLogMcChartHandler());
		mc.setProperties(mp);
		(mc.getProperties()).setMcc(mcc);
		(mc.getProperties()).getMcc().setFileManager(fm);
		mp.setMcc(mcc);
		mc.setProperties(mp);
		if (dlgConfigFile == null) {
			throw new IOException();
		}
		mcc.getFileHandler().read(mc, dlgConfigFile, new PhasedProgressAdapter(), fm);
		return mc;
	}

	/**
	 * Renames the given file to its path plus ".EDC" or ".DCC", using the same ZIP probe as
	 * loadConfiguration. It returns the renamed file; the original path no longer names it once
	 * the rename has succeeded.
	 */
	public static File toDlgConfigFile(File dlgFile) throws IOException {
		String dlgConfigFileName = dlgFile.getPath() + "." + (isNewDlgFormat(dlgFile)
				? "EDC"
				: "DCC");
		replaceFile(dlgConfigFileName, dlgFile);
		return new File(dlgConfigFileName);
	}

	/**
	 * Unpacks the KCF with a null frame map, so no frame addresses are collected. It returns true
	 * only when the unpacked file opens as a ZIP.
	 */
	private static boolean isNewDlgFormat(File dlgConfigFile) throws IOException {
		boolean newDlgConfig = false;
		final ConfigKCFReader reader = new ConfigKCFReader();
		try (FileInputStream fis = new FileInputStream(dlgConfigFile.getPath())) {
			final File configFile = reader.read(fis, null);
			try (ZipFile zf = new ZipFile(configFile)) {
				newDlgConfig = true;
			} catch (IOException e) { // if zipped, it is new dlg config file
				// otherwise it is old
			}
		}
		return newDlgConfig;
	}

	/**
	 * Deletes any file already at targetPath, then renames sourceFile onto it. The results of
	 * delete and renameTo are not checked.
	 */
	public static void replaceFile(String targetPath, File sourceFile) {
		File targetFile = new File(targetPath);
		if (targetFile.exists()) {
			targetFile.delete();
		}
		sourceFile.renameTo(targetFile);
	}

	/**
	 * Always returns true and uses no instance state.
	 */
	public boolean isSupported() {
		return true;
	}

	/**
	 * Wires a controller for data-log configurations. The MLS handler and the expression
	 * data-source handler share one data-source container and one DlgChannelHandler. The same
	 * DlgConfigurationHandlerFactory serves as both file handler and CSV handler. The main view
	 * receives four upload actions: new and old format, each with and without activation. The
	 * FileManager created here is separate from the ones callers create.
	 */
	public static MeasurementConfigurationController createConfigurationController(
			MeasurementContainer mc, String measPath) {
		DataSourceHandlerContainer dshc = new DataSourceHandlerContainer();
		ChannelHandler channelHandler = new DlgChannelHandler();
		MLSHandler mlsHandler = new MLSHandler(dshc, channelHandler);
		dshc.addDataSourceHandler(ProjectDataSource.class, new ProjectDataSourceHandler(true));
		dshc.addDataSourceHandler(ExpressionDataSource.class, new ExpressionDataSourceHandler(mlsHandler, true));
		DisplayConfigurationHandler dh = new DlgDisplayConfigurationHandler();
		ExtendedMeasurementServiceFactory factory = createExtendedMeasurementServiceFactory();
		DlgConfigurationHandlerFactory fileHandler = new DlgConfigurationHandlerFactory();
		MeasurementConfigurationController mcc = new MeasurementConfigurationController();
		List<IDataBaseHandler> dbHandlers = new ArrayList<>();
		dbHandlers.add(new MeasurementFrameDBHandler());
		CompoundDBHandler compoundDBHandler = new CompoundDBHandler(dbHandlers);
		UploadAbstractAction uploadActivate = new UploadAction(mc, true, null);
		DlgUploadAction uploadWithActivate = new DlgUploadAction(uploadActivate);
		UploadAbstractAction upload = new UploadAction(mc, false, null);
		DlgUploadAction uploadWithoutActivate = new DlgUploadAction(upload);

		UploadAbstractAction uploadActivateOld = new UploadOldConfigurationAction(mc, true, null);
		DlgUploadAction uploadOldWithActivate = new DlgUploadAction(uploadActivateOld);
		UploadAbstractAction uploadOld = new UploadOldConfigurationAction(mc, false, null);
		DlgUploadAction uploadOldWithoutActivate = new DlgUploadAction(uploadOld);

		MediatorAbstractAction addToProject = new DataLogAddToProjectAction(mc);

		return mcc.setFileHandler(fileHandler).
				setFileManager(new FileManager(measPath)).
				setCsvFileHandler(fileHandler).
				setMeasurementConfigurationHandler(new DlgConfigurationHandler()).
				setChannelGroupHandler(new EsraChannelGroupHandler()).
				setChannelHandler(channelHandler).
				setDisplayConfigurationHandler(dh).
				setDataSourceHandlerContainer(dshc).
				setConnectionHandler(new ConnectionHandler()).
				setDataBaseHandler(compoundDBHandler).
				setFrameWindowBuilder(new EditWindowBuilder()).
				setMcChartHandler(new DataLogMcChartHandler()).
				setMeasurementServiceFactory(factory).
				setTransactionHandler(new TransactionHandler()).
				setMpcHandler(new MPCHandler(new ResourcePanelViewFactory(), new DlgTabViewFactory(),
				new DlgMCPMainViewFactory(uploadWithActivate,
						uploadWithoutActivate,
						uploadOldWithActivate,
						uploadOldWithoutActivate,
						addToProject,
						new SaveConfigurationWithFormatConversion(),
						true))).
				setServiceHandler(new ServiceHandler()).
				setPrintHandler(new EsraPrintHandler());
	}

	/**
	 * Wraps a plain MeasurementServiceFactory in the extended factory that the controller expects.
	 */
	private static ExtendedMeasurementServiceFactory createExtendedMeasurementServiceFactory() {
		return new ExtendedMeasurementServiceFactory(new MeasurementServiceFactory());
	}

}
