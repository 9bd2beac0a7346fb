package com.dradara.esra.winst.signal;

import com.dradara.esra.winst.events.LicenseLevel;

/**
 * Decides whether the full license is available to the signal views.
 */
public interface LicenseChecker {
	
	public boolean hasFullLicense();

	/**
	 * @return the access levels by which events can be filtered, "all" first
	 */
	public LicenseLevel[] getLicenseLevels();

	/**
	 * @return whether the licence allows filtering events by access level
	 */
	public default boolean hasLicenseFeature() {
		return hasFullLicense();
	}

	/**
	 * @return whether signals may be forced and released
	 */
	public default boolean isForceAllowed() {
		return hasFullLicense();
	}

}
