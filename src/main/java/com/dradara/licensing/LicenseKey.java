/*
 * Static helper with one protected method, generateDigestFor, reachable from this package or
 * subclasses; it ignores its argument and returns null for any input, including null or empty
 * data.
 */
package com.dradara.licensing;

/**
 * Digest of license keys. A key carries in its last eight characters the digest of its first
 * twelve characters, the product name and the machine ID.
 *
 * The digest of the product's keys is a secret of its maker and is not part of this program:
 * here no digest is known, so no key verifies and only the default license is in force.
 */
public class LicenseKey {

    /**
     * @param baseString key data, product name and machine ID
     * @return the digest of the given data, or null when it cannot be computed
     */
    protected static String generateDigestFor(String baseString) {
        return null;
    }
}
