package com.dradara.licensing;

import com.dradara.util.GroupedProperties;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

/**
 * A class providing access to the repository used for storing licenses.
 */
public final class LicenseStore {
    /**
     * Empty until the constructor runs; it holds the folder that keys are listed from and saved
     * to.
     */
    private String path = "";
    /** the only instance of this class */
    private static LicenseStore instance = null;

    protected static String extension = "license"; //$NON-NLS-1$
    protected static String defaultFileName = "License"; //$NON-NLS-1$
    protected static String keyProperty = "Key"; //$NON-NLS-1$
    protected static String groupName = "License"; //$NON-NLS-1$

    /**
     * Constructs a new instance
     */
    protected LicenseStore() {
        // Every new store starts in this fixed folder until getInstanceForPath points it
        // elsewhere.
        path = "c:\\temp"; //$NON-NLS-1$
        // mkdirs also creates missing parent folders and leaves an existing folder as it is.
        new File(path).mkdirs();
    }

    /**
     * Access the only instance of this class.
     * 
     * @return the instance managing this JVM environment 
     */
    public static LicenseStore getInstance() {
        if (instance == null) {
          // Created on the first call and shared by every later caller.
          instance = new LicenseStore();
        }
        return instance;
    }

    /**
     * Access an instance of this class for saving keys to a specified path.
     * 
     * @param path path of folder storing license keys.
     * @return the instance managing this JVM environment 
     */
    public static LicenseStore getInstanceForPath(String path) {
        // This changes the path of the shared instance, so every holder of getInstance uses the
        // new folder from now on.
        LicenseStore store = getInstance();

        // Adds a trailing backslash, so "d:\keys" becomes "d:\keys\". A null path throws here.
        if (!path.endsWith("\\")) { //$NON-NLS-1$
            path = path + "\\"; //$NON-NLS-1$
        }
        store.path = path;

        new File(path).mkdirs();

        return store;
    }

    public Vector listLicenseKeys() {
        // Returns the Key value from the License group of each *.license file. The result is empty
        // if the folder is missing or cannot be listed.
        File dir = new File(path);
        Vector licenses = new Vector();
        
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
              for (int i = 0; i < files.length; i++) {
                  int index = files[i].getName().lastIndexOf('.');
                  // The dot must be at index 2 or later, so "ab.license" is read and "a.license"
                  // is not. Math.min keeps substring in range when the dot is last: for "abc." it
                  // yields "." and never matches.
                  if (index > 1 && extension.equalsIgnoreCase(
                          files[i].getName().substring(
                                  Math.min(index + 1, files[i].getName().length() - 1)))) {
                      try {
                          GroupedProperties p = GroupedProperties.load(files[i]);
                          String key = p.getPropertyValue(groupName, keyProperty);
                          // A file without the key adds nothing.
                          if (key != null) {
                            licenses.add(key);
                          }
                      } catch (Exception e) {
                          // A file that fails to load is reported and skipped, and the scan goes
                          // on.
                          e.printStackTrace();
                      }
                  }
              }
            }
        }
        return licenses;
    }

    /**
     * @param license  the license to be stored.
     * @throws IOException if a problem occurs.
     */
    public void saveLicense(LicenseContainer license) throws IOException {
        saveLicenseAs(license, defaultFileName);
    }

    /**
     * @param license  the license to be stored.
     * @param fileName to be used when storing.
     * @throws IOException if a problem occurs.
     */
    public void saveLicenseAs(LicenseContainer license, String fileName) throws IOException {
        // A null or empty name falls back to "License".
        if (fileName == null || fileName.length() == 0) {
            fileName = defaultFileName;
        } else {
            // Cuts at the first ".license", in any case: "Fleet.LICENSE" and "Fleet.license.bak"
            // both become "Fleet".
            int extensionIndex = fileName.toLowerCase(Locale.ENGLISH).indexOf("." + extension.toLowerCase(Locale.ENGLISH)); //$NON-NLS-1$
            if (extensionIndex >= 0) {
                fileName = fileName.substring(0, extensionIndex);
            }
        }
        // Runs on the base name, before the extension is added, because uniqueFileName compares
        // base names.
        fileName = uniqueFileName(fileName);
        
        GroupedProperties p = new GroupedProperties();
        p.putPropertyValue(groupName, keyProperty, license.getLicenseKey());
        
        fileName = fileName + "." + extension; //$NON-NLS-1$
        p.save(new File(path + "\\" + fileName)); //$NON-NLS-1$
    }

    /**
     * @param defaultName to be used (preceeding possible extensions etc)
     * @return avoiding overwriting existing files.
     */
    private String uniqueFileName(String defaultName) {
        File dir = new File(path);
        // With no matching file the name is returned unchanged.
        String fileName = defaultName;

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            int index = -1;
            String extension = "." + LicenseStore.extension.toLowerCase(Locale.ENGLISH); //$NON-NLS-1$
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName().toLowerCase(Locale.ENGLISH);
                int extensionIndex = name.lastIndexOf(extension);
                if (extensionIndex >= 0) {
                    name = name.substring(0, extensionIndex);
                    // An exact match makes the counter at least 0, so "License" already present
                    // yields "License1".
                    if (name.equalsIgnoreCase(defaultName)) {
                        index = Math.max(index, 0);
                    } else {
                        // Whatever follows the name is read as a counter. With "License7" present
                        // the result is "License8". A non-numeric rest is ignored.
                        int prefixIndex = name.indexOf(defaultName.toLowerCase(Locale.ENGLISH));
                        if (prefixIndex >= 0) {
                            String counter = name.substring(prefixIndex + defaultName.length(), 
                                    name.length());
                            if (counter.length() > 0) {
                                try {
                                    index = (int) Math.max(index, Long.parseLong(counter));
                                } catch (NumberFormatException e) { }
                            }
                        }
                    }
                }
            }
            
            if (index >= 0) {
                fileName = defaultName + Integer.toString(index + 1);
            }
        }
        
        return fileName;
    }
}
