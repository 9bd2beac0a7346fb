/*
 * A service engineer license variant saved under its own setting key.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.licensing.ResolvableLicense;

public class EngineerAddonLicense extends ServiceEngineerLicense {

    public EngineerAddonLicense(LICENSE_TYPE type) {
        super(type);
    }

    @Override
    public String getSettingKey() {
        return "Engineer addon license";
    }

    @Override
    public ResolvableLicense resolve() {
        // Builds an EngineerAddonLicense so that the resolved copy keeps this class and this
        // setting key.
        final EngineerAddonLicense l = new EngineerAddonLicense(licenseType);
        l.setActivated(isActivated());
        return l;
    }
}
