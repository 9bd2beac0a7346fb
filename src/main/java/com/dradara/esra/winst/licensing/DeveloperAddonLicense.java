/*
 * Grants the same descriptors as the developer license, saved under its own setting key.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.licensing.ResolvableLicense;

public class DeveloperAddonLicense extends DeveloperLicense {

    public DeveloperAddonLicense(LICENSE_TYPE type) {
        super(type);
    }

    @Override
    public String getSettingKey() {
        return "Developer addon license";
    }

    @Override
    public ResolvableLicense resolve() {
        // Overridden so the resolved copy stays an addon instance with this setting key, rather
        // than a plain developer license.
        final DeveloperAddonLicense l = new DeveloperAddonLicense(licenseType);
        l.setActivated(isActivated());
        return l;
    }
}
