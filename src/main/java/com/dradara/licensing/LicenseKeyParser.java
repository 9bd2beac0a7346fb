/*
 * Turns a 20-character license key into a vector whose first element is an expiry date or null and
 * whose remaining elements are license items looked up from the product. Expiry handling goes to
 * the key handler held by LicenseManager. The key's letters are then mapped to hex digits, its
 * last eight characters are compared with a digest of the first twelve plus the product's getName2
 * and the machine ID, and characters 8 to 11 select a main add-on and up to three features.
 * LicenseManager must be initialized first, since both the key handler and the product come from
 * its instance.
 */
package com.dradara.licensing;

import com.dradara.util.KBResourceBundle;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

/**
 * This class implements checking and parsing of license keys: the license key
 * validation using the digest method, the expiry handler and the machine id.
 * Before validation, the letters of the key are normalized to hex digits.
 */
public final class LicenseKeyParser extends LicenseKey {

	/**
	 * Parses the license key. The first element of the returned vector is the
	 * expiration date (or null), the following elements are the license items.
	 * 
	 * @param licenseKey
	 *            String
	 */
	public static Vector parseLicenseData(String licenseKey) throws LicenseException {
		String machineID;
		Date expirationDate;
		Vector data;

		ExpirableKeyHandler expiriableKeyHandler = LicenseManager.getInstance().getKeyHandler();
		expirationDate = null;

		// Only null and a length other than 20 are rejected here; character content is checked
		// later.
		if (licenseKey == null) {
			throw new LicenseException(KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("The_license_key_is_empty."));
		} else if (licenseKey.length() != 20) {
			throw new LicenseException(MessageFormat.format(KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("Wrong_license_key,_it_has_to_contain_<LICENSE_KEY_LENGHT>_chars."),
					new Integer(20)));
		}

		data = new Vector();
		// Taken from the key as entered, before normalizeKey runs.
		machineID = MachineIdentifiers.getMachineId(licenseKey);

		// parse the expiration date
		expirationDate = expiriableKeyHandler.parseExpirationDate(licenseKey);
		// check the checksum of the license key
		if (expiriableKeyHandler.checkLicenseKey(licenseKey)) {
			// the license key only has a limited time of use
			if (expiriableKeyHandler.hasTimeLimit(licenseKey) || expirationDate != null) {

				// updateLastUsed runs only when the handler's clock already lies past the expiry
				// date.
				if (expiriableKeyHandler.isBeforeNow(expirationDate)) {
					expiriableKeyHandler.updateLastUsed(licenseKey);
				}
				// the system time does not fit the time frame of the key
				if (!expiriableKeyHandler.isExpired(licenseKey, expirationDate)) {
					// Thrown when isExpired returns false: with expiry day 100 and offset 5, day
					// 90 fails here, while day 97 passes and the key keeps its expiry date.
					throw new LicenseException(KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("The_system_date_is_not_exact."));
				}
			} // else The key has infinite days until expiration
		} else {
			// wrong checksum: the key is treated as expired two days ago, parsing
			// continues
			expirationDate = new Date(expiriableKeyHandler.getCurrentTime() - (24L * 3600L * 2L * 1000L));
		}
		// Normalization comes after the expiry steps because decodeKeyOffset tells upper from
		// lower case, and those steps must see the key as entered.
		licenseKey = normalizeKey(licenseKey);
		// A digest mismatch throws, unlike a checksum failure above, which only backdates the
		// expiry.
		verifyDigest(licenseKey, machineID);
		data.add(expirationDate);
		data.addAll(extractLicenses(licenseKey));

		return data;
	}

	private static void verifyDigest(String licenseKey, String machineID) throws LicenseException {
		String baseString, licenseDigest;

		// Characters 12 to 19 hold the expected digest; characters 0 to 11 are its input.
		licenseDigest = licenseKey.substring(12, 20);
		baseString = licenseKey.substring(0, 12);

		LicenseModel product = LicenseManager.getInstance().getProduct();
		if (null == product) {
			throw new LicenseException("There is not accessible product.");
		}

		baseString = baseString + product.getName2() + machineID;

		// generateDigestFor comes from LicenseKey.
		if (!licenseDigest.equals(generateDigestFor(baseString))) {
			throw new LicenseException(KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("This_license_key_is_either_mistyped_or_belongs_to_a_different_computer_or_software_version."));
		}
	}

	private static Vector extractLicenses(String licenseKey) throws LicenseException {
		byte parts[];
		LicenseItem license;
		License mainLicense = null;
		Vector licenses;
		int index;
		String licesneDescriptor;

		licenses = new Vector();
		// Characters 8 to 11 are four single hex digits, one per slot.
		licesneDescriptor = licenseKey.substring(8, 12);
		// Parsing takes place here
		try {
			parts = new byte[4];

			// Each digit is parsed with radix 16, giving 0 to 15; a character that is not hex ends
			// in the NumberFormatException handler below.
			parts[0] = Byte.valueOf(licesneDescriptor.substring(0, 1), 16).byteValue();
			parts[1] = Byte.valueOf(licesneDescriptor.substring(1, 2), 16).byteValue();
			parts[2] = Byte.valueOf(licesneDescriptor.substring(2, 3), 16).byteValue();
			parts[3] = Byte.valueOf(licesneDescriptor.substring(3, 4), 16).byteValue();
			// The main slot accepts only digits 0 to 9.
			if (parts[0] > 9) {
				throw new LicenseException(KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("Wrong_license_key_format_(probably:_unsupported_license_type)."));
			}

			LicenseModel product = LicenseManager.getInstance().getProduct();
			if (null == product) {
				throw new LicenseException("There is not accessible product.");
			}

			for (index = 0; index < parts.length; index++) {
				// A zero digit leaves its slot empty.
				if (parts[index] != 0) {
					if (index == 0) {
						// Slot 0 looks up getAddOn(digit), while slots 1 to 3 look up
						// getFeature(digit + 7), so feature digits 1 to 15 reach IDs 8 to 22.
						// Descriptor "3020" yields add-on 3 and feature 9.
						license = product.getAddOn(parts[index]);
						mainLicense = (License) license;
					} else {
						license = product.getFeature(parts[index] + 7);
						if (license instanceof License && ((License) license).isInheritingType()) {
							((License) license).setLicenseType(mainLicense.getLicenseType());
						}
					}
					// IDs the product does not know are skipped; only a key that yields no item at
					// all is rejected.
					if (null != license) {
						licenses.add(license);
					}
				}
			}
			if (licenses.size() == 0) {
				throw new LicenseException(KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("There_is_no_plugin_for_this_license_key."));
			}
		} catch (NumberFormatException e) {
			throw new LicenseException(KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString("Wrong_license_key_format."));
		}
		return licenses;
	}

	private static String normalizeKey(String licenseKey) {
		char[] charArray = licenseKey.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			charArray[i] = normalizeChar(charArray[i]);
		}
		return String.valueOf(charArray);
	}

	private static char normalizeChar(char c) {
		// lowercase letters are treated as uppercase
		if ('g' <= c && c <= 'x') {
			// Subtracting 32 moves 'g'..'x' to 'G'..'X'; lowercase 'a'..'f' and 'y', 'z' are left
			// as they are.
			c -= ('a' - 'A');
		}
		// 'G'..'P' map to '0'..'9', 'S'..'X' map to 'A'..'F'
		if ('G' <= c && c <= 'P') {
			// 'G' (71) becomes '0' (48) and 'P' (80) becomes '9' (57); 'Q' and 'R' are left
			// unchanged.
			c -= 23;
		} else if ('S' <= c && c <= 'X') {
			// 'S' (83) becomes 'A' (65) and 'X' (88) becomes 'F' (70).
			c -= 18;
		}
		return c;
	}
}
