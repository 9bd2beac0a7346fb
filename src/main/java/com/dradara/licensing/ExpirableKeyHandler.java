/*
 * Supplies the expiry logic for license keys. Subclasses provide checksum validation, the current
 * time and a hook for when the expiry lies in the past, while the base class reads an expiry day
 * from the first eight characters and a day offset from six characters near the end of the key.
 * LicenseKeyParser calls parseExpirationDate, checkLicenseKey, hasTimeLimit, isBeforeNow,
 * updateLastUsed and isExpired in that order. isExpired reads the system clock directly whereas
 * isBeforeNow uses getCurrentTime, so the two can disagree when a subclass returns a different
 * time.
 */
package com.dradara.licensing;

import com.dradara.util.KBResourceBundle;

import java.util.Date;

/**
 * Extend this class to allow expiry dates for licenses.
 */
public abstract class ExpirableKeyHandler {

	/**
	 * Called when the expiry date of the license key lies before the current
	 * time.
	 * 
	 * @param licenseKey
	 *            String
	 */
	public abstract void updateLastUsed(String licenseKey);

	/**
	 * Has to verify the checksum of this license key.
	 * 
	 * @param licenseKey
	 *            String
	 * @return boolean
	 */
	public abstract boolean checkLicenseKey(final String licenseKey);

	/**
	 * Return something like System.currentTimeMillis().
	 * 
	 * @return long
	 */
	public abstract long getCurrentTime();

	public boolean hasTimeLimit(String licensekey) {
		int offset = decodeKeyOffset(licensekey);
		// A zero offset means no time limit; no other case gives false, because the decoded value
		// is never negative.
		return offset > 0;
	}

	/**
	 * Returns the expiry date of this license, or null if the key has no expiry
	 * date.
	 * 
	 * @param licenseKey
	 *            String
	 * @return Date
	 */
	public Date parseExpirationDate(String licenseKey) throws LicenseException {
		Date date = null;
		try {
			// The first eight characters are read as a hexadecimal count of days since the epoch,
			// so "00000002" gives day 2.
			String dateString = licenseKey.substring(0, 8);
			long days = Long.valueOf(dateString, 16).longValue();
			if (days == 0) {
				return null;
			} else {
				// 86400000 is milliseconds per day and the product is computed in long; day 2
				// gives 172800000 ms.
				date = new Date(days * 86400000);
				return date;
			}
		} catch (NumberFormatException e) {
			// Non-hex characters in the date part raise NumberFormatException, reported as a
			// LicenseException with the bundle text.
			throw new LicenseException(KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("Wrong_license_key_format."));
		}
	}

	/**
	 * Default implementation of this function. Compares the current day with the
	 * expiration day reduced by the offset encoded in the license key.
	 * 
	 * @param licenseKey
	 *            String
	 * @return boolean
	 */
	public boolean isExpired(String licenseKey, Date expirationDate) {
		boolean ret = false;

		if (expirationDate != null) {
			// Works in whole days: with an expiry on day 100 and an offset of 5 the threshold is
			// day 95, and the result is true from day 95 onward.
			long time = expirationDate.getTime() / 86400000L - decodeKeyOffset(licenseKey);
			ret = System.currentTimeMillis() / 86400000L >= time;
		}

		return ret;
	}

	// Reads a base-3 number from six key characters: lowercase 'g'..'x' counts 2, uppercase 'G'..'X' counts 1
	private int decodeKeyOffset(String licenseKey) {
		int i, j, ret;

		ret = 0;

		char[] charArray = licenseKey.toCharArray();
		// j walks from length-4 down to length-9, six characters, while i runs 0 to 5; for a
		// 20-character key that is indices 16 down to 11, with index 16 weighted 1 and index 11
		// weighted 243. Example: 'g' at 16 and 'G' at 15, nothing else in range, gives 2 + 3 = 5;
		// the maximum is 2 × 364 = 728.
		for (i = 0, j = charArray.length - 4; j != charArray.length - 10; --j, i++) {
			if (charArray[j] >= 103 && charArray[j] <= 120) {
				// Math.pow returns a double; the compound assignment narrows the sum back to int.
				ret += 2 * (Math.pow(3, i));
			} else if (charArray[j] >= 71 && charArray[j] <= 88) {
				ret += Math.pow(3, i);
			}
		}
		return ret;
	}

	/**
	 * Returns true if the expiration date lies before the current time.
	 * 
	 * @param expirationDate
	 *            Date
	 * @return boolean
	 */
	public boolean isBeforeNow(Date expirationDate) {
		// A null date never counts as before now.
		return expirationDate != null && expirationDate.getTime() < getCurrentTime();
	}
}
