package com.dradara.esra.winst.importconfiguration;

import com.dradara.brick.framework.FrameWork;
import com.dradara.crypto.Encryption;
import com.dradara.data.Project;
import com.dradara.encrypted.DeviceTypeFilter;
import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.datalog.actions.DlgEthernetConfigurationAction;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.dlg.channelselection.DlgConfiguration;
import com.dradara.esra.winst.dlg.DlgInitializer;
import com.dradara.esra.winst.dlg.xml.XmlConfigurationLoader;
import com.dradara.esra.winst.measurement.actions.ActionRegistry;
import com.dradara.esra.winst.measurement.actions.ConfigurationAction;
import com.dradara.esra.winst.measurement.actions.MeasurementAction;
import com.dradara.esra.winst.openproject.ZippedProjectOpener;
import com.dradara.project.IFileManager;
import com.dradara.project.ProjectFileManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.io.TempFile;
import com.dradara.util.io.VirtualFile;
import com.dradara.util.ui.KBAbstractAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Singleton that tracks the configuration files belonging to the current project and the menu
 * actions built for them. It takes part in project opening, saving and closing through
 * ProjectFileManager and ZippedProjectOpener.
 */
public class ConfigurationFileManager implements IFileManager {
	public enum CONFIG_TYPE {
		XDC("Standard_data_log_configuration"),
		EMC("Encrypted_Measurement_configuration"),
		MMC("Multiple_Measurement_configuration"),
		DCC("Old_DLG_configuration"),
		EDC("DLG_configuration"),
		UNKNOWN("Unknown");

		private final String description;

		CONFIG_TYPE(String description) {
			this.description = description;
		}

		public String getDescription() {
			return KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString(description);
		}
	}

	private static ConfigurationFileManager instance;
	/**
	 * Null after clear() until startOpening() or addFileEntry() creates a new list, so every
	 * reader checks for null first.
	 */
	private Vector<FileEntry> files = new Vector<FileEntry>();
	/**
	 * Snapshot taken by startOpening() so that canceledOpening() can bring back the previous list.
	 */
	private Vector<FileEntry> backupFiles = null;

	/**
	 * Private constructor to prevent external instantiation.
	 */
	private ConfigurationFileManager() {
		// Registration happens once, because getInstance() runs this constructor only on its first
		// call.
		ProjectFileManager.get().addFileManager(this);
		ZippedProjectOpener.getInstance().addFileManagerListener(this);
	}

	/**
	 * Get the singleton instance of ConfigurationFileManager.
	 * @return the instance
	 */
	public static ConfigurationFileManager getInstance() {
		// Not synchronized, so the first call is expected on a single thread.
		if (instance == null) {
			instance = new ConfigurationFileManager();
		}
		return instance;
	}

	@Override
    public void clear() {
		if (files != null) {
			for (FileEntry entry : files) {
				if (entry.action != null) {
					FrameWork.getInstance().getActionItems(entry.action);
				}
			}
		}
		// The list is dropped rather than emptied. open() needs startOpening() to have run again
		// before it can add entries.
		files = null;
		ConfigurationAction.reset();
		KBAbstractAction action = ActionRegistry.getAction("Manage");
		if (action != null) {
			action.setEnabled(false);
		}
	}

	@Override
    public void open(VirtualFile file) throws IOException {
		// The name defaults to the file name without its extension and the description to empty.
		// Only EMC_V2, MMC, DCC and EDC files replace them with stored metadata.
		File tmpFile = new File(file.getPath());
		String description = "";
		String name = ProjectFileManager.getFileNameWithoutExtension(tmpFile.getName());
		try {
			if (tmpFile.getName().toLowerCase(Locale.ENGLISH).endsWith("." + ESRAFileTypes.EMC_V2.getExtension())) {
				String[] header = Encryption.readHeader(tmpFile.getPath());
				if (header != null) {
					// A header with more than three fields holds the name at index 2 and the
					// description at index 3.
					if (header.length > 3) {
						name = header[2];
						description = header[3];
					} else if (header.length == 2){
						description = header[1];
					} else {
						String[] metaData = readMetaData(tmpFile.getPath());
						name = metaData[0];
						description = metaData[1];
					}
				}
			} else if (tmpFile.getName().toLowerCase(Locale.ENGLISH).endsWith("." + ESRAFileTypes.MMC.getExtension())) {
				String[] metaData = readMetaData(tmpFile.getPath());
				name = metaData[0];
				description = metaData[1];
			} else if (tmpFile.getName().toLowerCase(Locale.ENGLISH).endsWith("." + ESRAFileTypes.DCC.getExtension())
					|| tmpFile.getName().toLowerCase(Locale.ENGLISH).endsWith("." + ESRAFileTypes.EDC.getExtension())) {
				DlgConfigurationFileUtils.ConfigurationFileInfo info = DlgConfigurationFileUtils.readConfigurationInfo(tmpFile);
				description = info.getDescription();
				name = info.getName();
			}
			// Newlines become <br> inside <html> so that Swing shows multi-line descriptions. For
			// example "a\nb" becomes "<html>a<br>b</html>". A null description stays null.
			files.add(new FileEntry(tmpFile, name, description == null ? null : "<html>"
					+ description.replaceAll("\n", "<br>") + "</html>", true));
		} catch (IOException ex) {
			//do not add it to the list!
		}
	}

	@Override
    public void save(String name, Project project, String comment, ProjectFileManager projectFileManager) throws IOException {
		if (files != null) {
			for (FileEntry entry : files) {
				projectFileManager.addFileAs(entry.getFile().getName(), entry.getFile());
			}
		}
	}

	/**
	 * Initializes the DLG support before loading. Any failure, including a null configuration, is
	 * rethrown as an IOException with a localized message, and the cause is not kept.
	 */
	static String readProjectComment(String path) throws IOException {
		try {
			DlgInitializer.init();
			String comment = "";
			DlgConfiguration config = XmlConfigurationLoader.getInstance().loadConfiguration(new File(path), true);
			if (config == null) {
				throw new IOException(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Can't_open_the_file."));
			} else {
				comment = config.getProjectStnNumber();
			}
			return comment;
		} catch (Exception ex) {
			throw new IOException(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/DlgResourceBundle").getString("Can't_open_the_file."));
		}
	}

	@Override
    public String[] getSupportedFiles() {
		return new String[] {ESRAFileTypes.DCC.getExtension(), ESRAFileTypes.EMC_V2.getExtension(), ESRAFileTypes.XDC.getExtension(),ESRAFileTypes.MMC.getExtension(), ESRAFileTypes.EDC.getExtension()};
	}

	/**
	 * Rebuilds the actions for every entry after a project has opened. If there is no "Open"
	 * action, nothing is built and "Manage" stays disabled.
	 */
	@Override
    public void opened(Project p) {
		if (backupFiles != null) {
			for (FileEntry entry : backupFiles) {
				if (entry.action != null) {
					FrameWork.getInstance().getActionItems(entry.action);
				}
			}
		}
		KBAbstractAction action = ActionRegistry.getAction("Open");
		DeviceTypeFilter notEthForceMode = new DeviceTypeFilter(new DEVICE_TYPE[] {DEVICE_TYPE.NULL_DEVICE,
				DEVICE_TYPE.CAN,
				DEVICE_TYPE.ETHERNET, DEVICE_TYPE.ETHERNET_USB, DEVICE_TYPE.DCU_V3,
				DEVICE_TYPE.UNCONNECTED_SERIAL_DEVICE});
		if (action != null) {
			//security levels taken from the measurement action
			int esraLevel = 1;
			int dcuLevel = 1;
			boolean tempOperatorLic = true;
			if (action instanceof MeasurementAction) {
				MeasurementAction act = (MeasurementAction)action;
				esraLevel = act.getEsraLevel();
				dcuLevel = act.getDcuLevel();
				tempOperatorLic = act.isTempOperatorLic();
			}

			action = ActionRegistry.getAction("Manage");
			// Reset before the actions are created so that their numbering starts again for this
			// project.
			ConfigurationAction.reset();
			if (files != null) {
				for(FileEntry entry : files) {
					// The extension is matched without a leading dot here. XDC entries get no
					// action.
					if (entry.getFile().getName().toLowerCase(Locale.ENGLISH).endsWith(ESRAFileTypes.EMC_V2.getExtension()) ||
							entry.getFile().getName().toLowerCase(Locale.ENGLISH).endsWith(ESRAFileTypes.MMC.getExtension())) {
						ConfigurationAction caction = new ConfigurationAction(entry.name,
								entry.file, entry.description,
								esraLevel, dcuLevel, notEthForceMode, tempOperatorLic);
						entry.action = caction;
					} else if (entry.getFile().getName().toLowerCase(Locale.ENGLISH).endsWith(ESRAFileTypes.EDC.getExtension()) ||
							entry.getFile().getName().toLowerCase(Locale.ENGLISH).endsWith(ESRAFileTypes.DCC.getExtension())){

						DlgEthernetConfigurationAction caction = new DlgEthernetConfigurationAction(entry.name,
								entry.file, entry.description,
								esraLevel, notEthForceMode);
						entry.action = caction;
					}
				}
			}
			if (action != null) {
				action.setEnabled(true);
			}
		}
	}

	@Override
    public void canceledOpening() {
		// With no snapshot, the result is an empty list rather than null.
		files = backupFiles == null ? new Vector<FileEntry>() : backupFiles;
		backupFiles = null;
	}

	@Override
    public void startOpening() {
		if (files != null) {
			// Copied so that the backup does not follow later changes to the working list.
			backupFiles = new Vector<FileEntry>(files);
		}
		files = new Vector<FileEntry>();
	}

	/**
	 * Copies a file to the project directory. If a file of the same name already exists there,
	 * a number is appended to the file name.
	 * @param file the source file
	 * @param name name of the configuration (not used for the file name)
	 * @return the copy as {@link TempFile}, deleted on exit
	 * @throws IOException if the copy fails
	 */
	private File copyToProjectDir(File file, String name) throws IOException {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			// Joins the project directory and the file name with a Windows separator.
			String dir = ProjectFileManager.get().getDir() + "\\";
			byte[] buffer = new byte[4096];
			int index = file.getName().lastIndexOf(".");
			String fileNameToCheck = dir + file.getName().substring(0, index);
			String extension = file.getName().substring(index);
			String textIndex = "";
			index = 0;
			// The first free name wins. If "cfg.emc" exists, the loop tries "cfg0.emc", then
			// "cfg1.emc", and so on.
			while (new File(fileNameToCheck + textIndex + extension).exists()) {
				textIndex = Integer.toString(index++);
			}
			String fileName = fileNameToCheck + textIndex + extension;
			in = new FileInputStream(file);
			TempFile tempFile = new TempFile(fileName);
			// The copy lives only until the JVM exits, unless the project save has taken it over
			// by then.
			tempFile.deleteOnExit();
			out = new FileOutputStream(tempFile);
			int blockSize = in.read(buffer);
			// read() returns -1 at the end of the stream, which ends the loop.
			while (blockSize > 0) {
				out.write(buffer, 0, blockSize);
				blockSize = in.read(buffer);
			}
			return tempFile;
		}
		finally {
			// Both streams are closed whether the copy succeeded or failed.
			if (in != null) in.close();
			if (out != null) out.close();
		}
	}

	/**
	 * Add a data log configuration to the list.
	 * The data log configuration will be copied to the project directory.
	 * @param file a measurement file or a data log configuration file
	 * @param name name to be shown for the file in brick groups
	 * @param description a description for the configuration
	 * @return a freshly created object as default containing parameter data and action data
	 * @throws IOException if {@code file} does not exist, is a directory, is already taken over or the copy fails
	 */
	public FileEntry addFile(File file, String name, String description) throws IOException {
		return addFileEntry(file, name, description, false);
	}

	/**
	 * Add a data log configuration to the list.
	 * Unless {@code withOutClone} is set, the data log configuration will be copied to the project directory.
	 * @param file a measurement file or a data log configuration file
	 * @param name name to be shown for the file in brick groups
	 * @param description a description for the configuration
	 * @param withOutClone true - do not clone the file
	 * @return a freshly created object as default containing parameter data and action data
	 * @throws IOException if {@code file} does not exist, is a directory, is already taken over or the copy fails
	 */
	public FileEntry addFileEntry(File file, String name, String description, boolean withOutClone) throws IOException {
		// All checks run before the copy, so a rejected file never produces a copy in the project
		// directory.
		if (file.isDirectory()) {
			throw new IOException("The added file has to be a measurement xml based configuration file.");
		}
		if (!file.exists()) {
			throw new IOException("The added data log configuration doesn't exist.");
		}
		// is it already taken over?
		if (files == null) {
			files = new Vector<FileEntry>();
		}
		for (int i = 0; i < files.size(); i++) {
			FileEntry existing = files.get(i);
			// Paths are compared case-insensitively, matching removeFile().
			if (existing.file.getPath().equalsIgnoreCase(file.getPath())) {
				throw new IOException("The configuration file has already been added.");
			}
		}

		DeviceTypeFilter notEthForceMode = new DeviceTypeFilter(new DEVICE_TYPE[] {DEVICE_TYPE.NULL_DEVICE,
				DEVICE_TYPE.CAN,
				DEVICE_TYPE.ETHERNET, DEVICE_TYPE.ETHERNET_USB, DEVICE_TYPE.DCU_V3,
				DEVICE_TYPE.UNCONNECTED_SERIAL_DEVICE});
		FileEntry entry = new FileEntry(withOutClone ? file : copyToProjectDir(file, name), name, description, true);

		//security levels taken from the measurement action
		int esraLevel = 4;
		int dcuLevel = 4;
		boolean tempOperatorLic = true;
		KBAbstractAction action = ActionRegistry.getAction("Open");
		if (action != null && action instanceof MeasurementAction) {
			MeasurementAction act = (MeasurementAction)action;
			esraLevel = act.getEsraLevel();
			dcuLevel = act.getDcuLevel();
			tempOperatorLic = act.isTempOperatorLic();
		}

		// XDC and unknown types are still added to the list, but with no action.
		if (entry.getFile().getName().toLowerCase(Locale.ENGLISH).endsWith(ESRAFileTypes.EMC_V2.getExtension())) {
			ConfigurationAction caction = new ConfigurationAction(entry.name,
					entry.file, entry.getDescription(),
					esraLevel, dcuLevel, notEthForceMode, tempOperatorLic);
			entry.action = caction;
		} else if (entry.getFile().getName().toLowerCase(Locale.ENGLISH).endsWith(ESRAFileTypes.MMC.getExtension())) {
			ConfigurationAction caction = new ConfigurationAction(entry.name,
					entry.file, entry.getDescription(),
					esraLevel, dcuLevel, notEthForceMode, tempOperatorLic);
			entry.action = caction;
		} else if (entry.getFile().getName().toLowerCase(Locale.ENGLISH).endsWith(ESRAFileTypes.DCC.getExtension())) {
			DlgEthernetConfigurationAction caction = new DlgEthernetConfigurationAction(entry.name,
					entry.file, entry.getDescription(),
					esraLevel, notEthForceMode);
			entry.action = caction;
		} else if (entry.getFile().getName().toLowerCase(Locale.ENGLISH).endsWith(ESRAFileTypes.EDC.getExtension())) {
			DlgEthernetConfigurationAction caction = new DlgEthernetConfigurationAction(entry.name,
					entry.file, entry.getDescription(),
					esraLevel, notEthForceMode);
			entry.action = caction;
		}

		files.add(entry);
		return entry;
	}

	/**
	 * Remove a configuration from the list and renumber the remaining configuration actions.
	 * @param file the file to be removed
	 */
	public void removeFile(File file) throws IOException {
		// Removes only the first matching entry, ignoring case. If nothing matches, the remaining
		// actions are still renumbered.
		if (files != null) {
			Iterator<FileEntry> iterator = files.iterator();
			while (iterator.hasNext()) {
				FileEntry entry = iterator.next();
				if (entry.file.getPath().equalsIgnoreCase(file.getPath())) {
					if (entry.action != null) {
						FrameWork.getInstance().getActionItems(entry.action);
					}
					iterator.remove();
					break;
				}
			}
		}
		// Renumbering follows list order, so the remaining configuration actions are numbered
		// without gaps.
		ConfigurationAction.reset();
		if (files != null) {
			for (FileEntry entry : files) {
				if (entry.action instanceof ConfigurationAction) {
					ConfigurationAction ca = (ConfigurationAction)entry.action;
					ca.renumber();
				}
			}
		}
	}

	/**
	 * Get the files to be added to a project.
	 * @see #addFile(File, String, String)
	 * @see #removeFile(File)
	 * @return the list
	 */
	public Vector<FileEntry> getFiles() {
		// Always returns a new list, never null. Changes to it do not affect the manager.
		if (files == null) {
			return new Vector<FileEntry>();
		} else {
			return new Vector<FileEntry>(files);
		}
	}

	/**
	 * Find the config file
	 *
	 * @param fileName
	 *            file name of requested entry.
	 * @return FileEntry reference to the requested entry.
	 */
	public FileEntry findFile(final String fileName) {
		Vector<ConfigurationFileManager.FileEntry> savedFiles = getFiles();
		ConfigurationFileManager.FileEntry foundConfig = null;
		for (ConfigurationFileManager.FileEntry cf : savedFiles) {
			// Unlike removeFile(), this is an exact, case-sensitive comparison on the full path.
			// Returns null when nothing matches.
			if (fileName.equals(cf.getFile().getPath())) {
				foundConfig = cf;
				break;
			}
		}
		return foundConfig;
	}

	/**
	 * Creates the config type enum from the filename. Returns UNKNOWN if the file isn't known type.
	 * @param fileName File path or file name
	 * @return CONFIG_TYPE the config type
	 */
	public static CONFIG_TYPE getConfigType(String fileName) {
		// The match is case-insensitive and requires the dot. A bare "xdc" with no dot gives
		// UNKNOWN.
		if (fileName.toLowerCase(Locale.ENGLISH).endsWith("." + ESRAFileTypes.XDC.getExtension())) {
			return CONFIG_TYPE.XDC;
		} else if (fileName.toLowerCase(Locale.ENGLISH).endsWith("." + ESRAFileTypes.EMC_V2.getExtension())) {
			return CONFIG_TYPE.EMC;
		} else if (fileName.toLowerCase(Locale.ENGLISH).endsWith("." + ESRAFileTypes.MMC.getExtension())) {
			return CONFIG_TYPE.MMC;
		} else if (fileName.toLowerCase(Locale.ENGLISH).endsWith("." + ESRAFileTypes.DCC.getExtension())) {
			return CONFIG_TYPE.DCC;
		} else if (fileName.toLowerCase(Locale.ENGLISH).endsWith("." + ESRAFileTypes.EDC.getExtension())) {
			return CONFIG_TYPE.EDC;
		}
		return CONFIG_TYPE.UNKNOWN;
	}

	/**
	 * @return the first xdc {@link File}; {@code null} if there is none anymore.
	 */
	public File getXdcFile() {
		if (files == null) {
			return null;
		}
		// Returns the first XDC file in list order.
		for (ConfigurationFileManager.FileEntry cf : files) {
			if (getConfigType(cf.getFile().getName()) == CONFIG_TYPE.XDC) {
				return cf.getFile();
			}
		}
		return null;
	}

	@Override
    public void saved() {
	}

	public static class FileEntry {
		File file;
		String name;
		String description;
		private KBAbstractAction action;
		/**
		 * Every constructor call in this class passes true.
		 */
		boolean containedProject;
		boolean added = false;

		/**
		 * @param file - reference to {@link File}
		 * @param name - name of the file
		 * @param description - description of the file
		 * @param containedProject - whether the file is contained in the project
		 */
		public FileEntry(File file, String name, String description, boolean containedProject) {
			super();
			this.file = file;
			this.name = name;
			this.description = description;
			this.containedProject = containedProject;
			// Overrides the field initializer, so a new entry always starts as added.
			added = true;
		}

		/**
		 * @return the added
		 */
		public boolean isAdded() {
			return added;
		}
		/**
		 * @param isAdded the added to set
		 */
		/*default*/ void setAdded(boolean isAdded) {
			added = isAdded;
		}

		/**
		 * @return true if loaded from a contained project
		 */
		public boolean isContainedProject() {
			return containedProject;
		}

		/**
		 * @return the {@link File}
		 */
		public File getFile() {
			return file;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the description
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * @return the action connected to the entry
		 */
		public KBAbstractAction getAction() {
			return action;
		}
	}

	/**
	 * Returns {name, description, header[1]}. Each value stays empty unless the first "config.cfg"
	 * entry has a V2 header with more than three fields.
	 */
	private String[] readMetaData(String filePath) throws IOException {
		String[] metaData = new String[] {"", "", ""};
		String configName = "config.cfg";
		String version = "V2";
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(filePath))) {
			// list files in ZIP
			ZipEntry zipEntry;
			while ((zipEntry = zis.getNextEntry()) != null) {
				// Scanning stops at the first entry whose name ends with "Comment", so a
				// config.cfg that comes after it is never read.
				if (zipEntry.getName().endsWith("Comment")) {
					break;
				}
				if (zipEntry.getName().endsWith(configName)) {
					try {
						String[] header = Encryption.readHeaderFromStream(zis);
						if (header != null && header.length > 0 && version.equals(header[0])) {
							if (header.length > 3) {
								metaData[0] = header[2];
								metaData[1] = header[3];
								metaData[2] = header[1];
							}
						}
					} catch (Exception e) {
						// unreadable header: keep the empty meta data
					}
					break;
				}
			}
		} catch (Exception ex) {
			// Any failure while reading the archive becomes an IOException with no message. The
			// caller open() then leaves the file out.
			throw new IOException();
		}
		return metaData;
	}
}
