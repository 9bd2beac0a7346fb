/*
 * A trial license that grants one add-on, InternalErrorsAddOn. Its per-product levels come from
 * the license type given at construction. getPlugins builds a new one-element list on every call.
 * resolve makes a separate copy with the same type and activation flag.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.encrypted.InternalErrorsAddOn;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;
import com.dradara.licensing.ResolvableLicense;

import java.util.Vector;

public class InternalErrorsLicense extends License {
    public InternalErrorsLicense(License.LICENSE_TYPE licenseType) {
        super(licenseType);
    }

    @Override
    public String getDisplayName() {
        return "Internal Errors";
    }

    @Override
    public String getSettingKey() {
        return "Internal Errors license";
    }

    @Override
    public boolean isTrial() {
        return true;
    }

    @Override
    public boolean isInheritingType() {
        return true;
    }

    @Override
    public Vector<AddOnDescriptor> getPlugins() {
        Vector<AddOnDescriptor> ret = new Vector();
        // ESRA and ALL give 8 and every other type gives 0. The DCU level below follows the same
        // rule, so ALL yields 8 and 8, ESRA 8 and 0, and DCU 0 and 8.
        int esraLevel = (this.licenseType == LICENSE_TYPE.ESRA || this.licenseType == LICENSE_TYPE.ALL) ? 8 : 0;
        int dcuLevel = (this.licenseType == LICENSE_TYPE.DCU || this.licenseType == LICENSE_TYPE.ALL) ? 8 : 0;
        ret.add(new InternalErrorsAddOn(esraLevel, dcuLevel));
        return ret;
    }

    @Override
    public ResolvableLicense resolve() {
        InternalErrorsLicense resolvableLicense = new InternalErrorsLicense(this.licenseType);
        resolvableLicense.setActivated(this.isActivated());
        return resolvableLicense;
    }

    @Override
    public int getPluginCount() {
        return 4;
    }
}
