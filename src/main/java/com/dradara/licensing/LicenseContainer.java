/*
 * Groups the license items decoded from one license key with its expiry date and an enabled flag.
 * The key-based constructor runs the key through LicenseKeyParser, while subclasses such as
 * LicenseFileContainer fill the protected fields themselves. isActive combines the enabled flag,
 * at least one activated item and an expiry check against the key handler's clock, and getPlugins
 * yields descriptors only while that holds. Activation flags persist in Settings under the license
 * key concatenated with each item's setting key, so the key must be set before saving or loading
 * them.
 */
package com.dradara.licensing;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;

import java.util.Date;
import java.util.Vector;

/**
 * This class contains all licenses grouped by one license key.
 */
public class LicenseContainer {

	/**
	 * Public static and not final; LicenseFileContainer uses this and LICENSE_SECTION to locate
	 * the key in a license file.
	 */
	public static String KEY_PROPERTY = "Key";
	public static String LICENSE_SECTION = "License";
	/** Leave true to keep using license */
	protected boolean enabled = true;
	protected Date expirationDate;
	protected Vector<LicenseItem> licenses = new Vector<LicenseItem>();
	/**
	 * Stays empty for containers built from a License and a date, so their settings keys are the
	 * item setting keys alone.
	 */
	protected String licenseKey = "";
	protected String displayName = null;

	/**
	 * LicenseFileContainer keeps its own Settings instance under a different name for its load and
	 * save.
	 */
	private Settings settings = new Settings("LicenseContainer");

	/**
	 * This constructor for internal use, e.g. in LicenseFileContainer
	 */
	protected LicenseContainer() {
		// Nothing to do
	}

	/**
	 * This is if we're running a license key, not based on a licence file.
	 * 
	 * @param licenseKey
	 *            String
	 */
	public LicenseContainer(String licenseKey) throws LicenseException {
		// Parsing runs before the key is stored; if it throws, the constructor fails and no
		// container is created.
		parseLicenseKey(licenseKey);
		this.licenseKey = licenseKey;
	}

	public String getDisplayName() {
		if (displayName != null) {
			return displayName;
		} else {
			if (getLicenses().size() == 1) {
				// With exactly one item the name is that item's name plus " key"; with zero or
				// several items the bundle text is used.
				return ((License) getLicenses().get(0)).getDisplayName() + " key";
			} else {
				return KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("Complex_license_key");
			}
		}
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Creates a container for a single license with the given expiration date.
	 * 
	 * @param license
	 *            License
	 * @param expiration
	 *            Date
	 */
	public LicenseContainer(License license, Date expiration) {
		licenses.add(license);
		this.expirationDate = expiration;
	}

	/**
	 * Nothing in this class sets enabled back to true.
	 */
	public void disable() {
		enabled = false;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setActivated(boolean isActivated) {
		if (null != licenses) {
			for (int i = 0; i < licenses.size(); i++) {
				licenses.elementAt(i).setActivated(isActivated);
			}
		}
	}

	public boolean isActive() {
		// A container whose items are all deactivated is inactive even when it has not expired.
		return enabled && isActivated() && !isExpired();
	}

	/**
	 * Returns true if any plugins of this license are activated.
	 * 
	 * @return boolean
	 */
	public boolean isActivated() {
		if (null != licenses) {
			for (int i = 0; i < licenses.size(); i++) {
				if (licenses.elementAt(i).isActivated()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if the current container is expired against system time.
	 * 
	 * @return boolean
	 */
	public boolean isExpired() {
		// Needs LicenseManager.initialize to have run, because the clock comes from the manager's
		// key handler.
		return expirationDate != null && expirationDate.getTime() < LicenseManager.getInstance().getKeyHandler().getCurrentTime();
	}

	/**
	 * Returns the number of days a product is still allowed to be used.
	 * 
	 * @return long days
	 */
	public long getDaysUntilExpiry() {

		long ret = 0;
		double value = 0;
		if (expirationDate != null) {
			// Divides by milliseconds per day and floors: an expiry 36 hours ahead gives 1.5,
			// hence 1, and one 12 hours past gives -0.5, hence -1. Without an expiry date the
			// result is 0.
			value = ((expirationDate.getTime() - LicenseManager.getInstance().getKeyHandler().getCurrentTime()) / 86400000.0d);
			ret = (long) Math.floor(value);
		}
		return ret;
	}

	/**
	 * IMPORTANT: If you want to add a new license, don't you use this vector!
	 * This way you would only add it to this instance.
	 * 
	 * @return Vector
	 */
	public Vector<LicenseItem> getLicenses() {
		// The vector is a copy, so adding to it leaves this container unchanged; the items
		// themselves are shared.
		return new Vector<LicenseItem>(licenses);
	}

	/**
	 * Get all plugins currently supported (if active) by this container.
	 * 
	 * @return Vector<AddOnDescriptor>
	 */
	public Vector<AddOnDescriptor> getPlugins() {
		Vector plugIndescriptors = new Vector<AddOnDescriptor>();

		// An inactive container returns an empty vector.
		if (isActive()) {
			for (LicenseItem license :  licenses) {
				if (license.isActivated()) {
					// License items contribute all their plugins, AddOnDescriptor items contribute
					// themselves, and any other kind of item is skipped.
					if (license instanceof License) {
						plugIndescriptors.addAll(((License) license).getPlugins());
					} else if (license instanceof AddOnDescriptor) {
						plugIndescriptors.add((AddOnDescriptor) license);
					}
				}
			}
		}
		return plugIndescriptors;
	}

	public void saveActivationStates() {
		if (licenses != null) {
			for (int i = 0; i < licenses.size(); i++) {
				// The settings key is the license key followed by the item key; key "ABC" and item
				// key "X" give "ABCX".
				settings.setUserAndMachineSpecificValue(getLicenseKey() + licenses.get(i).getSettingKey(), licenses.get(i).isActivated());
			}
		}
	}

	/**
	 * Restores the activation states of the licenses from the settings.
	 * 
	 * @see LicenseContainer
	 * @see LicenseManager
	 */
	public void loadActivationStates() {
		if (licenses != null) {
			for (int i = 0; i < licenses.size(); i++) {
				// Items with no stored value default to activated.
				licenses.get(i).setActivated(settings.getUserAndMachineSpecificValue(getLicenseKey() + licenses.get(i).getSettingKey(), true));
			}
		}
	}

	/**
	 * @param licenseKey
	 *            String
	 */
	protected void parseLicenseKey(String licenseKey) throws LicenseException {
		Vector data = LicenseKeyParser.parseLicenseData(licenseKey);
		// The parser's vector holds the expiry date at index 0 and the license items after it.
		expirationDate = (Date) data.get(0);
		// An expired key is still loaded with all its items, but the container is disabled and
		// never becomes active.
		if (isExpired()) {
			enabled = false;
		}
		for (int i = 1; i < data.size(); i++) {
			licenses.add((LicenseItem) data.get(i));
		}
	}
}
