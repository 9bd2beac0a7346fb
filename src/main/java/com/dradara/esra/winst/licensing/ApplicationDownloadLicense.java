/*
 * Describes a trial add-on license that grants one application download descriptor at level 8 on
 * each side its license type covers. It resolves to a new instance of the same type with the
 * activation flag carried over.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.encrypted.ApplicationDownloadDescriptor;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;
import com.dradara.licensing.ResolvableLicense;

import java.util.Vector;

public class ApplicationDownloadLicense extends License {

    public ApplicationDownloadLicense(LICENSE_TYPE type) {
        super(type);
    }

    @Override
    public String getDisplayName() {
        return "Application Download";
    }

    @Override
    public String getSettingKey() {
        return "ApplicationDownload license";
    }

    @Override
    public Vector<AddOnDescriptor> getPlugins() {
        Vector<AddOnDescriptor> pids = new Vector<AddOnDescriptor>();
        // For type DCU the arguments are (0, 8), for ESRA (8, 0), and for ALL both sides get 8.
        pids.add(
                new ApplicationDownloadDescriptor(licenseType == LICENSE_TYPE.ESRA || licenseType == LICENSE_TYPE.ALL ? 8 : 0, licenseType == LICENSE_TYPE.DCU || licenseType == LICENSE_TYPE.ALL ? 8 : 0));
        return pids;
    }

    @Override
    public ResolvableLicense resolve() {
        final ApplicationDownloadLicense l = new ApplicationDownloadLicense(licenseType);
        l.setActivated(isActivated());
        return l;
    }

    @Override
    public int getPluginCount() {
        return 4;
    }

    @Override
    public boolean isTrial() {
        return true;
    }

    @Override
    public boolean isInheritingType() {
        return true;
    }
}
