/*
 * Describes an add-on license granting one analyser add-on descriptor at level 4 for the sides its
 * license type covers. Its setting key and display name are the same literal string, and resolve
 * copies the type and activation flag into a new instance.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.encrypted.AnalyserAddOnDescriptor;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;
import com.dradara.licensing.ResolvableLicense;

import java.util.Vector;

public class AnalyserLicense extends License {

    public AnalyserLicense(LICENSE_TYPE type) {
        super(type);
    }

    @Override
    public Vector<AddOnDescriptor> getPlugins() {
        Vector<AddOnDescriptor> pids = new Vector<AddOnDescriptor>();
        // ESRA yields (4, 0), DCU (0, 4) and ALL (4, 4); any other type leaves both at 0.
        pids.add(new AnalyserAddOnDescriptor(licenseType == LICENSE_TYPE.ESRA || licenseType == LICENSE_TYPE.ALL ? 4 : 0, licenseType == LICENSE_TYPE.DCU || licenseType == LICENSE_TYPE.ALL ? 4 : 0));
        return pids;
    }

    @Override
    public ResolvableLicense resolve() {
        final AnalyserLicense l = new AnalyserLicense(licenseType);
        l.setActivated(isActivated());
        return l;
    }

    @Override
    public boolean isInheritingType() {
        return true;
    }

    @Override
    public String getSettingKey() {
        return "Analyser license";
    }

    @Override
    public String getDisplayName() {
        return "Analyser license";
    }

    @Override
    public int getPluginCount() {
        return 4;
    }
}
