/*
 * Keeps a license key in a file on disk. One constructor reads the key from the License section of
 * a grouped properties file, the other takes a key directly and reserves a free file name for a
 * later save. Saving writes the file only when it does not yet exist, then stores each item's
 * activation flag in settings under the key plus the item's setting key. A static list of reserved
 * paths, shared by all instances, stops two unsaved containers from getting the same file name,
 * and save releases the reservation for the path it writes.
 */
package com.dradara.licensing;

import com.dradara.util.GroupedProperties;
import com.dradara.util.Settings;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * A license container whose license key is stored in a license file.
 */
public class LicenseFileContainer extends LicenseContainer {

	private Settings settings = new Settings("LicenseFileContainer");
	/**
	 * Paths enter through generateUniqueFileName and leave when save is called with them.
	 */
	private static Vector reservedPaths = new Vector();
	private File licenseFile = null;

	/**
	 * Reads the license file and activates licenses where necessary.
	 * 
	 * @param licenseFile
	 *            File
	 */
	public LicenseFileContainer(File licenseFile) throws LicenseException {
		// Loading runs before the file is remembered; if it throws, the constructor fails.
		loadFromFile(licenseFile);
		this.licenseFile = licenseFile;
	}

	public LicenseFileContainer(String licenseKey, String fileName) throws LicenseException {
		super(licenseKey);
		// The superclass parses the key first, so a name is reserved only after parsing succeeded.
		licenseFile = new File(generateUniqueFileName(fileName));
	}

	/**
	 * @param file
	 *            File
	 */
	protected void loadFromFile(File file) throws LicenseException {
		try {
			GroupedProperties p = GroupedProperties.load(file);

			String key = p.getPropertyValue(LICENSE_SECTION, KEY_PROPERTY);
			licenseKey = key;
			// Unlike LicenseContainer.parseLicenseKey, this does not clear enabled for an expired
			// date; isActive still reports false through isExpired.
			Vector data = LicenseKeyParser.parseLicenseData(key);
			expirationDate = (Date) data.get(0);
			for (int i = 1; i < data.size(); i++) {
				licenses.add((LicenseItem) data.get(i));
			}

			// Items with no stored activation value default to activated.
			if (licenseKey != null && licenseKey.length() > 0 && licenses != null) {
				for (int i = 0; i < licenses.size(); i++) {
					licenses.get(i).setActivated(settings.getUserAndMachineSpecificValue(licenseKey + licenses.get(i).getSettingKey(), true));
				}
			}
		} catch (IOException e) {
			// Wrapping the I/O error lets AbstractLicenseFileRepository.createContainer skip
			// unreadable files.
			throw new LicenseException(e.getMessage());
		} catch (LicenseException e) {
			// Rethrown unchanged so the general catch below does not swallow it; any other
			// exception leaves the container with whatever was read before it.
			throw e;
		} catch (Exception e) {
		}
	}

	public void save() throws IOException {
		if (licenseFile == null) {
			throw new IOException("There is no license file to save, use the save method with filename parameter.");
		} else {
			save(licenseFile);
		}
	}

	/**
	 * @param file
	 *            java.io.File
	 */
	protected void save(File file) throws IOException {
		GroupedProperties p;
		int i, index;

		// Releases the reservation made by generateUniqueFileName for this path.
		reservedPaths.remove(file.getPath());
		licenseFile = file;
		// An existing file is not rewritten; only the activation flags below are stored.
		if (!licenseFile.exists()) {
			// The directory is everything before the last backslash; without a backslash at index
			// 1 or later, no file is created, but the settings are still written.
			index = file.getPath().lastIndexOf("\\");
			if (index > 0) {
				String path = file.getPath().substring(0, index);
				new File(path).mkdirs();
				licenseFile.createNewFile();
				p = new GroupedProperties();
				p.putPropertyValue(LICENSE_SECTION, KEY_PROPERTY, licenseKey);
				p.save(licenseFile);
			}
		}
		if (licenseKey != null && licenseKey.length() > 0 && licenses != null) {
			for (i = 0; i < licenses.size(); i++) {
				settings.setUserAndMachineSpecificValue(licenseKey + licenses.get(i).getSettingKey(), licenses.get(i).isActivated());
			}
		}
	}

	private static String generateUniqueFileName(String defaultFullName) {
		String path = "c:\\License", fileName, fileExtension = ".license";
		int index, i, count;
		File file;

		file = new File(defaultFullName);

		// A name that neither exists on disk nor is reserved is reserved at once and returned
		// unchanged.
		if (!(file.exists() || reservedPaths.contains(defaultFullName))) {
			reservedPaths.add(defaultFullName);
			return defaultFullName;
		} else {
			fileName = file.getName();
			index = fileName.lastIndexOf(".");
			// Splits off the extension only when the dot is neither first nor last;
			// "License.license" gives name "License" and extension "license".
			if (index > 0 && index < fileName.length() - 1) {
			    fileExtension = fileName.substring(index + 1, fileName.length());
			    fileName = fileName.substring(0, index);
			}
			index = file.getPath().lastIndexOf("\\");
			path = file.getPath().substring(0, index);
			count = 1;
			// A numeric "_n" suffix sets the starting counter; "License_3" gives base "License"
			// and count 3, while a non-numeric suffix leaves count at 1 and the name unchanged.
			index = fileName.lastIndexOf("_");
			if (index > 0 && index + 1 < fileName.length()) {
				try {
					count = Integer.parseInt(fileName.substring(index + 1, fileName.length()));
					fileName = fileName.substring(0, index);
				} catch (NumberFormatException e) {
				}
			}
			// The first pass tests the original file and builds candidate "_count"; later passes
			// test the previous candidate. If "C:\L\License.license" exists and
			// "C:\L\License_1.license" is free, the loop breaks on its second pass. After the
			// loop, the last candidate built is returned.
			for (i = count; i < 9999; i++) {
				if (!(file.exists() || reservedPaths.contains(file.getPath()))) {
					break;
				} else {
					file = new File(path + "\\" + fileName + "_" + i + "." + fileExtension);
				}
			}
			fileName = file.getPath();
			// Reserving the chosen path keeps the next call from returning it before it is saved.
			reservedPaths.add(fileName);
				
			return fileName;
		}
	}
}
