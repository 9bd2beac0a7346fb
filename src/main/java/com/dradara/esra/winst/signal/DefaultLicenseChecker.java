package com.dradara.esra.winst.signal;

import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.licensing.LicenseManager;

public class DefaultLicenseChecker implements LicenseChecker {
	
	@Override
	public boolean hasFullLicense() {
		int licenseLevel = LicenseManager.getInstance().getPluginLevel(24, WinstContext.getLicenseProduct());
		Boolean isTemporaryOperatorLicense = LicensingManager.getInstance().isLicenseValid();
		// True only when the plugin level is above 1 and LicensingManager.isLicenseValid() returns
		// false.
		return (licenseLevel > 1) && !isTemporaryOperatorLicense;
	}

}
