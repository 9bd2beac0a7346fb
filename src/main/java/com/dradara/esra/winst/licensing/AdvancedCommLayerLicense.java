/*
 * Describes an add-on license that grants a single communication layer descriptor at level 8 for
 * the sides its license type covers. It reports itself as a trial that inherits its type, and
 * resolve builds a new instance of the same type with the activation flag carried over.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.encrypted.CommunicationLayerDescriptor;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;
import com.dradara.licensing.ResolvableLicense;
import com.dradara.util.KBResourceBundle;

import java.util.Vector;

public class AdvancedCommLayerLicense extends License {

    public AdvancedCommLayerLicense(LICENSE_TYPE type) {
        super(type);
    }

    @Override
    public String getDisplayName() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("AdvancedCommLayerAddOnLincese"); // NOI18N
    }

    @Override
    public String getSettingKey() {
        return "AdvancedCommLayer";
    }

    @Override
    public Vector<AddOnDescriptor> getPlugins() {
        Vector<AddOnDescriptor> pids = new Vector<AddOnDescriptor>();
        // Type ESRA gives (8, 0), DCU gives (0, 8) and ALL gives (8, 8). The third argument is
        // true here, whereas the default license passes false for the same descriptor.
        pids.add(
                new CommunicationLayerDescriptor(licenseType == LICENSE_TYPE.ESRA || licenseType == LICENSE_TYPE.ALL ? 8 : 0, licenseType == LICENSE_TYPE.DCU || licenseType == LICENSE_TYPE.ALL ? 8 : 0, true));
        return pids;
    }

    @Override
    public ResolvableLicense resolve() {
        final AdvancedCommLayerLicense l = new AdvancedCommLayerLicense(licenseType);
        l.setActivated(isActivated());
        return l;
    }

    @Override
    public boolean isInheritingType() {
        return true;
    }

    @Override
    public boolean isTrial() {
        return true;
    }

    @Override
    public int getPluginCount() {
        return 4;
    }
}
