/*
 * Checked exception built only from a message, with no cause.
 */
package com.dradara.licensing;

/**
 * Thrown when a license key, license file or request cannot be used.
 */
public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message);
    }
}
