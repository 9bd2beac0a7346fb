package com.dradara.esra.winst.signal;

/**
 * Decides whether the full license is available to the signal views.
 */
public interface LicenseChecker {
	
	public boolean hasFullLicense();

}
