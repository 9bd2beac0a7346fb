/*
 * A non-trial license that grants only MeasurementAddOn, with its levels set from the license
 * type. Each getPlugins call returns a fresh list. resolve rebuilds the license from its type and
 * copies over whether it was activated.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.encrypted.MeasurementAddOn;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;
import com.dradara.licensing.ResolvableLicense;

import java.util.Vector;

public class MeasurementLicense extends License {
    public MeasurementLicense(License.LICENSE_TYPE licenseType) {
        super(licenseType);
    }

    @Override
    public String getDisplayName() {
        return "Measurement license";
    }

    @Override
    public String getSettingKey() {
        return "Measurement license";
    }

    @Override
    public boolean isTrial() {
        return false;
    }

    @Override
    public boolean isInheritingType() {
        return true;
    }

    @Override
    public Vector<AddOnDescriptor> getPlugins() {
        Vector<AddOnDescriptor> ret = new Vector();
        // A product covered by the type gets 8, otherwise 0. ALL gives 8 for both products, and
        // DCU gives 0 for ESRA and 8 for DCU.
        int esraLevel = (this.licenseType == LICENSE_TYPE.ESRA || this.licenseType == LICENSE_TYPE.ALL) ? 8 : 0;
        int dcuLevel = (this.licenseType == LICENSE_TYPE.DCU || this.licenseType == LICENSE_TYPE.ALL) ? 8 : 0;
        ret.add(new MeasurementAddOn(esraLevel, dcuLevel, false));
        return ret;
    }

    @Override
    public ResolvableLicense resolve() {
        // The copy is built from the type and activation flag, so a resolved license matches the
        // original in both.
        MeasurementLicense resolvableLicense = new MeasurementLicense(this.licenseType);
        resolvableLicense.setActivated(this.isActivated());
        return resolvableLicense;
    }

    @Override
    public int getPluginCount() {
        return 4;
    }
}
