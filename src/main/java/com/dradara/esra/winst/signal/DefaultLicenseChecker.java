/*
 * Answers licence questions for the signal views. Full access depends on the plugin level from
 * LicenseManager together with LicensingManager, and the filter levels get localized labels.
 */
package com.dradara.esra.winst.signal;

import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.events.LicenseLevel;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.KBResourceBundle;

public class DefaultLicenseChecker implements LicenseChecker {
	
	@Override
	public boolean hasFullLicense() {
		int licenseLevel = LicenseManager.getInstance().getPluginLevel(24, WinstContext.getLicenseProduct());
		Boolean isTemporaryOperatorLicense = LicensingManager.getInstance().isLicenseValid();
		// For example, level 2 with isLicenseValid false gives true, while level 1, or any level
		// with isLicenseValid true, gives false.
		return (licenseLevel > 1) && !isTemporaryOperatorLicense;
	}

	/**
	 * "All" (-1, no access test), then the levels of the operator (2) and service engineer (4)
	 * licences.
	 */
	@Override
	public LicenseLevel[] getLicenseLevels() {
		KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
		return new LicenseLevel[] {
				new LicenseLevel(-1, bundle.getString("All")),
				new LicenseLevel(2, bundle.getString("Operator")),
				new LicenseLevel(4, bundle.getString("Service_Engineer")) };
	}

}
