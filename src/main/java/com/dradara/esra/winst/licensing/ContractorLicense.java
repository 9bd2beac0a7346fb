/*
 * Describes a trial contractor license that grants four read and measurement descriptors, each at
 * level 19 on the sides its license type covers. It inherits its type from the owner license, and
 * resolve builds a new instance of the same type with the activation state copied from the
 * activated field.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.encrypted.MeasurementDescriptor;
import com.dradara.encrypted.MeasurementExtrasDescriptor;
import com.dradara.encrypted.ReadApplicationDownloadDescriptor;
import com.dradara.encrypted.ReadVersionInfoDescriptor;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;
import com.dradara.licensing.ResolvableLicense;

import java.util.Vector;

public class ContractorLicense extends License {

    public ContractorLicense(LICENSE_TYPE type) {
        super(type);
    }

    @Override
    public String getSettingKey() {
        return "Contractor license";
    }

    @Override
    public String getDisplayName() {
        return "Contractor";
    }

    @Override
    public Vector<AddOnDescriptor> getPlugins() {
        Vector<AddOnDescriptor> pids = new Vector<AddOnDescriptor>();
        // Both levels are computed once and shared by all four descriptors below: ESRA gives (19,
        // 0), DCU (0, 19) and ALL (19, 19).
        final int envalue = (licenseType == License.LICENSE_TYPE.ESRA || licenseType == License.LICENSE_TYPE.ALL) ? 19 : 0;
        final int dcuValue = (licenseType == LICENSE_TYPE.DCU || licenseType == LICENSE_TYPE.ALL) ? 19 : 0;
        pids.add(new ReadApplicationDownloadDescriptor(envalue, dcuValue)); // READ_APPLICATION_DOWNLOAD
        pids.add(new ReadVersionInfoDescriptor(envalue, dcuValue)); // READ_VERSION_INFO
        pids.add(new MeasurementDescriptor(envalue, dcuValue)); // MEASUREMENT
        pids.add(new MeasurementExtrasDescriptor(envalue, dcuValue)); // MEASUREMENT_EXTRAS
        return pids;
    }

    @Override
    public int getPluginCount() {
        return 4;
    }

    @Override
    public ResolvableLicense resolve() {
        final ContractorLicense l = new ContractorLicense(licenseType);
        // Copies the activated field into the new instance, so the copy starts with this license's
        // activation state.
        l.setActivated(activated);
        return l;
    }

    /**
     * Some of the levels are those of the owner license, therefore the type
     * must also be the same
     */
    @Override
    public boolean isInheritingType() {
        return true;
    }

    @Override
    public boolean isTrial() {
        return true;
    }
}
