/*
 * Scans the directory from getDirectory for files whose extension matches getFileExtension and
 * turns each into a LicenseContainer through createContainer, dropping files that yield null.
 * Subclasses supply the directory and may override createContainer. They also fill two
 * integer-keyed tables through registerLicense and registerSecondaryLicense, which getAddOn and
 * getFeature read back. Both lookups pass any ResolvableLicense through resolve, so callers
 * receive the resolved object rather than the registered one. The two static name fields are
 * public and mutable, so changing them alters file matching and the default path for every
 * instance.
 */
package com.dradara.licensing;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

/**
 * Defines the licensing structure on top level. It loads all files in the
 * license directory with the license file extension.
 */
public abstract class AbstractLicenseFileRepository extends LicenseModel {
    /**
     * Compared without the dot and case-insensitively in getLicenses, so a file ending in
     * ".LICENSE" matches as well.
     */
    public static String fileExtension = "license";

    public static String fileBaseName = "License";

    /** Holds one license object for all plugin IDs. Used by getAddOn */
    private HashMap pluginsById = new HashMap();

    /**
     * Read only by getFeature; its IDs are independent of pluginsById, so the same number can name
     * different items in the two tables.
     */
    private HashMap secondaryPluginsById = new HashMap();

    /**
     * Defines the path where the licensing strucutre should listen for and load
     * license files.
     * 
     * @return java.lang.String
     */
    public abstract String getDirectory();

    public String getFileBaseName() {
        return fileBaseName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * Returns all registered licenses. This function will take care for
     * filtering irrelevant files.
     * 
     * @return Vector<LicenseContainer>
     */
    public Vector<LicenseContainer> getLicenses() {
        File dir = new File(getDirectory());
        Vector<LicenseContainer> licenses = new Vector<LicenseContainer>();
        // The isDirectory check makes the method return an empty vector when the path is missing
        // or names a plain file.
        if (null != dir && dir.isDirectory()) {
            // listFiles returns null when the directory cannot be read, which also leaves the
            // result empty.
            File[] files = dir.listFiles();
            if (null != files) {
                for (int i = 0; i < files.length; i++) {
                    int index = files[i].getName().lastIndexOf('.');
                    // Requires at least two characters before the last dot: "ab.license" (index 2)
                    // passes, while "a.license" (index 1), ".license" (index 0) and names without
                    // a dot (-1) are skipped.
                    if (index > 1) {
                        // Math.min keeps the substring start inside the name for a trailing dot:
                        // "ab." has index 2 and length 3, so the compared text is "." and never
                        // matches.
                        if (getFileExtension().equalsIgnoreCase(files[i].getName().substring(Math.min(index + 1, files[i].getName().length() - 1)))) {
                            // With the default createContainer, files holding an invalid key come
                            // back as null and are silently left out.
                            LicenseContainer container = createContainer(files[i]);
                            if (null != container) {
                                licenses.add(container);
                            }
                        }
                    }
                }
            }
        }
        return licenses;
    }

    /**
     * Returns the full path of the default license file.
     * 
     * @return java.lang.String
     */
    public String getFilePath() {
        // The separator is a hard-coded backslash; with the default names and directory "C:\Lic"
        // the result is "C:\Lic\License.license".
        return getDirectory() + "\\" + getFileBaseName() + "." + getFileExtension();
    }

    /**
     * Creates a container for an existing key and file. This function can be
     * implemented by derived classes to allow different container classes.
     * 
     * @param file
     *            java.io.File
     * @return LicenseContainer or null if the file holds no valid license
     */
    protected LicenseContainer createContainer(File file) {
        try {
            // Only LicenseException is caught and turned into null, which getLicenses skips; other
            // runtime exceptions propagate to the caller.
            return new LicenseFileContainer(file);
        } catch (com.dradara.licensing.LicenseException e) {
        }
        return null;
    }

    /**
     * This function enlarges the pluginsById hash table. Needed in plugin
     * activation.
     * 
     * @param id
     *            int
     * @param license
     *            License
     */
    protected void registerLicense(int id, LicenseItem license) {
        // Registering the same id again replaces the earlier item.
        pluginsById.put(new Integer(id), license);
    }

    protected void registerSecondaryLicense(int id, LicenseItem license) {
        secondaryPluginsById.put(new Integer(id), license);
    }

    /**
     * Find a license (similar to a plugin) by ID
     * 
     * @param id
     *            int
     * @return LicenseItem
     */
    public LicenseItem getAddOn(int id) {
        // Returns null when nothing is registered for the id; a resolvable item is replaced by
        // whatever its resolve returns.
        LicenseItem license = (LicenseItem) pluginsById.get(new Integer(id));
        if (license != null && license instanceof ResolvableLicense) {
            license = ((ResolvableLicense) license).resolve();
        }
        return license;
    }

    /**
	 * Find a license (similar to a plugin) by ID
	 * 
	 * @param id
	 *            int
	 * @return LicenseItem or null
	 */
	public LicenseItem getFeature(int id) {
		LicenseItem license = (LicenseItem) secondaryPluginsById.get(new Integer(id));
		if (license != null && license instanceof ResolvableLicense) {
			license = ((ResolvableLicense) license).resolve();
		}
		return license;
	}
}
