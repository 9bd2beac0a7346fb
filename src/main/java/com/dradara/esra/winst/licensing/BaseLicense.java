package com.dradara.esra.winst.licensing;

import com.dradara.licensing.AbstractLicenseFileRepository;
import com.dradara.licensing.LicenseException;
import com.dradara.util.GroupedProperties;
import com.dradara.util.KBResourceBundle;

import java.io.File;
import java.io.IOException;

/**
 * Implements basic licensing functionality shared by all the concrete license implementations.
 */
public abstract class BaseLicense extends AbstractLicenseFileRepository implements LicenseProduct {

    /**
     * ST03A word is to indicate a product
     */
    public static final String PRODUCT_NAME = "ST03A";
    /**
     * key derived from the product version
     */
    protected String licenseKey = "KEY";

    /**
     * Leaves licenseKey at "KEY" until applyRequestProperties or a subclass constructor replaces
     * it.
     */
    public BaseLicense()
    {
    }

    /**
     * Creates a new BaseLicense object
     *
     * @param requestFile requestFile
     * @throws IOException, LicenseException
     */
    public BaseLicense(File requestFile)
            throws IOException, LicenseException {
        // A null file is rejected with a localized LicenseException instead of reaching
        // GroupedProperties.load.
        if (requestFile != null) {
            this.applyRequestProperties(GroupedProperties.load(requestFile));
        } else {
            throw new LicenseException(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("There_is_no_request_file."));
        }
    }

    /**
     * Creates a new BaseLicense object
     *
     * @param properties properties
     * @throws LicenseException
     */
    public BaseLicense(GroupedProperties properties)
            throws LicenseException {
        applyRequestProperties(properties);
    }

    /**
     * Checks the version and machine id of the request and derives the license key from the version
     *
     * @param properties properties
     * @throws LicenseException
     */
    public void applyRequestProperties(GroupedProperties properties)
            throws LicenseException {
        // Version is checked before MachineID, so a request missing both reports the version
        // error.
        String version = properties.getPropertyValue("License Data", "Version");
        if (version == null) {
            throw new LicenseException(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Incorrect_request_file,_there_is_no_information_about_product_version."));
        }

        // MachineID only has to be present; its value is not stored or used here.
        String machineID = properties.getPropertyValue("License Data", "MachineID");
        if (machineID == null) {
            throw new LicenseException(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Incorrect_request_file,_there_is_no_information_about_machine_id."));
        }

        // The key is replaced only after both checks pass, so a rejected request leaves the
        // previous key in place.
        this.licenseKey = createKey(version);
    }

    /**
     * Returns the base directory for the license file
     *
     * @return the directory that contains the license files
     */
    @Override
    public String getDirectory() {
        return "";
    }

    /**
     * Returns the name of the 2nd part of the license file name
     *
     * @return the name of the 2nd part of the license file name
     */
    @Override
    public String getName2() {
        return licenseKey;
    }

    /**
     * Version is appended with no separator, e.g. "2.1" gives "ST03A2.1", unlike
     * MainLicense.PRODUCT_ID, which inserts "_".
     */
    protected String createKey(String version) {
        return PRODUCT_NAME + version;
    }

    /**
     * This method is to get role name
     *
     * @param level level
     * @return role name
     */
    public static String getRoleName(Integer level) {
        // A null level throws NullPointerException on unboxing.
        return getRoleName(level.intValue());
    }

    /**
     * This method is to get role name in integer
     *
     * @param level level
     * @return role name
     */
    public static String getRoleName(int level) {
        // Level 1 and any value outside 2..5 map to "Default".
        switch (level) {
            case 2:
                return "Operator";
            case 3:
                return "Service Engineer";
            case 4:
                return "Developer";
            case 5:
                return "OEM";
        }
        return "Default";
    }

    /**
     * This method is to get role level
     *
     * @param label label
     * @return null if no role has this label
     */
    public static Integer getRoleLevel(String label) {
        // Starting at 1 makes "Default" resolve to level 1; labels that match nothing, including
        // null, give null.
        for (int i = 1; i <= 5; i++) {
            if (getRoleName(i).equals(label)) {
                return new Integer(i);
            }
        }

        return null;
    }
}
