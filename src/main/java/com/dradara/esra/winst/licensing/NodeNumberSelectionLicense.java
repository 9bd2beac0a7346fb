/*
 * A trial license whose only add-on is NodeNumberSelectionAddOn, levelled by which products the
 * license type covers. The list is rebuilt on each getPlugins call. resolve returns a new instance
 * with the same type and activation state.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.encrypted.NodeNumberSelectionAddOn;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;
import com.dradara.licensing.ResolvableLicense;

import java.util.Vector;

public class NodeNumberSelectionLicense extends License {
    public NodeNumberSelectionLicense(License.LICENSE_TYPE licenseType) {
        super(licenseType);
    }

    @Override
    public String getDisplayName() {
        return "Node number selection license";
    }

    @Override
    public String getSettingKey() {
        return "Node number selection license";
    }

    @Override
    public boolean isTrial() {
        // Reported as a trial license, unlike MeasurementLicense.
        return true;
    }

    @Override
    public boolean isInheritingType() {
        return true;
    }

    @Override
    public Vector<AddOnDescriptor> getPlugins() {
        Vector<AddOnDescriptor> ret = new Vector();
        // This uses the same level rule as the other single add-on licenses: 8 when the type is
        // the matching product or ALL, otherwise 0. So ESRA gives 8 and 0.
        int esraLevel = (this.licenseType == LICENSE_TYPE.ESRA || this.licenseType == LICENSE_TYPE.ALL) ? 8 : 0;
        int dcuLevel = (this.licenseType == LICENSE_TYPE.DCU || this.licenseType == LICENSE_TYPE.ALL) ? 8 : 0;
        ret.add(new NodeNumberSelectionAddOn(esraLevel, dcuLevel));
        return ret;
    }

    @Override
    public ResolvableLicense resolve() {
        NodeNumberSelectionLicense resolvableLicense = new NodeNumberSelectionLicense(this.licenseType);
        resolvableLicense.setActivated(this.isActivated());
        return resolvableLicense;
    }

    @Override
    public int getPluginCount() {
        return 4;
    }
}
