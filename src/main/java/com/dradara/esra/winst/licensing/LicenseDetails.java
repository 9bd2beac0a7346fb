/*
 * A read-only contract for one license's data: identity strings such as number, key, holder and
 * computer ID; status checks for validity, trial, network use and expiry; and named feature
 * values.
 */
package com.dradara.esra.winst.licensing;

import java.util.Date;

public interface LicenseDetails {
    String getFeatureValue(String featureName);

    Boolean isLicenseValid();

    String getLicenseNumber();

    String getCustomerName();

    String getLicenseKey();

    String getExpirationDate();

    boolean isPasswordChangeAllowed();

    boolean isTrialLicense();

    boolean isNetworkLicense();

    boolean isExpired();

    String getLicenseHolder();

    String getActivationCode();

    String getComputerId();

    String getLicenseType2();

    Date getCreationDate();
}
