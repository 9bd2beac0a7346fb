/*
 * Wraps a DefaultLicense of type ALL in a license container with a null date, the form this class
 * uses for a license without expiration.
 */
package com.dradara.esra.winst.licensing.ui;

import com.dradara.esra.winst.licensing.DefaultLicense;
import com.dradara.licensing.License;
import com.dradara.licensing.LicenseContainer;

import java.util.Date;

/**
 * Container of the default license, which needs no key and does not expire. It is always part of
 * the license list, so the default license is in force when no key is.
 */
public class DefaultLicenseContainer extends LicenseContainer {

    public DefaultLicenseContainer() {
        super(new DefaultLicense(License.LICENSE_TYPE.ALL), (Date) null);
    }
}
