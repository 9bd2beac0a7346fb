/*
 * Uses the same add-on list and display name as OriginalEquipmentManufacturerLicense but is stored
 * under its own setting key. resolve is overridden so the resolved copy stays an OemLicense
 * instead of becoming the parent class.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.licensing.License;
import com.dradara.licensing.ResolvableLicense;

public class OemLicense extends OriginalEquipmentManufacturerLicense {
    public OemLicense(License.LICENSE_TYPE licenseType) {
        super(licenseType);
    }

    @Override
    public String getSettingKey() {
        return "Original Equipment Manufacturer license";
    }

    @Override
    public ResolvableLicense resolve() {
        OemLicense resolvableLicense = new OemLicense(this.licenseType);
        resolvableLicense.setActivated(this.isActivated());
        return resolvableLicense;
    }
}
