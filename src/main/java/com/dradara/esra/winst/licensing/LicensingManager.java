/*
 * Sets up the license manager with an ExtendedMainLicense and the expirable key handler, then
 * answers the license details from the active license containers and the registration info. create
 * must run before getInstance, which returns null until then, and each create call replaces the
 * singleton. Every query that depends on the native flag gives its negative or empty answer. Key
 * and expiration queries come from the first active container that holds a non-empty key.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.licensing.LicenseContainer;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.platforms.ExpirableKeyHandlerWinXP;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;

/**
 * Sets up the license manager for WinST and reports the license details of the title bar, the
 * help and the online update.
 *
 * The details of a network or trial license come from the native license library. That library
 * is not part of this program: it is never loaded, so no such license is valid, and only the
 * license keys found in the license directory and the default license are in force.
 */
public class LicensingManager implements LicenseDetails {

    /**
     * Set only by create; getInstance returns null before then.
     */
    private static LicensingManager instance = null;

    /** The native license library is not available, so it is never loaded. */
    private static final boolean nativeDllLoaded = false;

    private final RegistrationInfo registrationInfo = new RegistrationInfo();

    private LicensingManager() {
    }

    /**
     * Initializes the license manager with the licenses of this product.
     */
    public static void create() {
        create(false);
    }

    /**
     * Initializes the license manager with the licenses of this product.
     *
     * @param reload true to read the licenses again when the license manager was set up before
     */
    public static void create(boolean reload) {
        // Every call replaces any earlier instance, with a fresh RegistrationInfo.
        instance = new LicensingManager();
        // The license types of the native library would add their add-on licenses; without the
        // library the set stays empty.
        LicenseManager.initialize(new ExtendedMainLicense(new HashSet<Integer>()), ExpirableKeyHandlerWinXP.getInstance());
        if (reload) {
            // The reset is called on the manager just initialized, and only when reload is true.
            LicenseManager.getInstance().reset();
        }
    }

    public static LicensingManager getInstance() {
        return instance;
    }

    public static boolean isNativeDllLoaded() {
        return nativeDllLoaded;
    }

    /**
     * @return the first active container of a license key, or null if no key is in force
     */
    private LicenseContainer getKeyContainer() {
        for (LicenseContainer container : LicenseManager.getInstance().getContainers()) {
            // Containers are scanned in the manager's order. An active container whose key is null
            // or empty is skipped.
            if (container.isActive() && container.getLicenseKey() != null && container.getLicenseKey().length() > 0) {
                return container;
            }
        }
        return null;
    }

    /**
     * Features are values of the native license; without it there are none.
     */
    @Override
    public String getFeatureValue(String featureName) {
        return null;
    }

    /**
     * @return whether a temporary license of the native library is valid: never without it
     */
    @Override
    public Boolean isLicenseValid() {
        return Boolean.valueOf(nativeDllLoaded);
    }

    @Override
    public String getLicenseNumber() {
        return registrationInfo.getProductId();
    }

    @Override
    public String getCustomerName() {
        return registrationInfo.getCompanyName();
    }

    @Override
    public String getLicenseKey() {
        LicenseContainer container = getKeyContainer();
        // With no key in force the result is an empty string, not null.
        return container == null ? "" : container.getLicenseKey();
    }

    /**
     * @return the expiration date of the license key in force, null if none expires: the title
     *         then shows no expiration
     */
    @Override
    public String getExpirationDate() {
        LicenseContainer container = getKeyContainer();
        // Formatted in the default locale's short date style.
        return container == null || container.getExpirationDate() == null ? null
                : DateFormat.getDateInstance(DateFormat.SHORT).format(container.getExpirationDate());
    }

    @Override
    public boolean isPasswordChangeAllowed() {
        return nativeDllLoaded;
    }

    @Override
    public boolean isTrialLicense() {
        return nativeDllLoaded;
    }

    @Override
    public boolean isNetworkLicense() {
        return nativeDllLoaded;
    }

    /**
     * @return true: without the native library its license counts as expired
     */
    @Override
    public boolean isExpired() {
        return !nativeDllLoaded;
    }

    @Override
    public String getLicenseHolder() {
        return "";
    }

    @Override
    public String getActivationCode() {
        return "";
    }

    @Override
    public String getComputerId() {
        return "";
    }

    /**
     * @return the address of the update service, set by the system property "winst.update.url"
     *         (default: the update service stand-in of this machine)
     */
    @Override
    public String getLicenseType2() {
        return System.getProperty("winst.update.url", "http://localhost:8642/");
    }

    /**
     * @return the date this program was built (the time of its class files), which the online
     *         update compares with the release dates of the offered versions
     */
    @Override
    public Date getCreationDate() {
        try {
            // The class file's URL connection reports its last-modified time. A connection that
            // reports none gives 0, the same epoch value used when opening it throws.
            return new Date(LicensingManager.class.getResource("LicensingManager.class").openConnection().getLastModified());
        } catch (IOException e) {
            return new Date(0);
        }
    }
}
