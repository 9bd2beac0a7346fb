/*
 * An OperatorLicense variant that changes only the setting key and overrides resolve. Resolving
 * therefore yields a new OperatorAddonLicense with the same type and activation flag, rather than
 * the parent class.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.licensing.License;
import com.dradara.licensing.ResolvableLicense;

public class OperatorAddonLicense extends OperatorLicense {
    public OperatorAddonLicense(License.LICENSE_TYPE licenseType) {
        super(licenseType);
    }

    @Override
    public String getSettingKey() {
        return "Operator addon license";
    }

    @Override
    public ResolvableLicense resolve() {
        OperatorAddonLicense resolvableLicense = new OperatorAddonLicense(this.licenseType);
        resolvableLicense.setActivated(this.isActivated());
        return resolvableLicense;
    }
}
