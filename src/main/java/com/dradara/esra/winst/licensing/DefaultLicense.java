/*
 * Describes the baseline license that MainLicense registers at id 1, where every descriptor it
 * grants uses level 1 on the sides its type covers. getPlugins builds a new list on each call. Two
 * of the entries depend on a ServiceModeCheck evaluated during that call. resolve copies the type
 * and activation flag into a new instance.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.encrypted.ServiceModeCheck;
import com.dradara.encrypted.AnalyserDescriptor;
import com.dradara.encrypted.CommunicationLayerDescriptor;
import com.dradara.encrypted.GenericCanDescriptor;
import com.dradara.encrypted.MeasurementDescriptor;
import com.dradara.encrypted.MeasurementExtrasDescriptor;
import com.dradara.encrypted.GeneralDescriptor;
import com.dradara.encrypted.ReadApplicationDownloadDescriptor;
import com.dradara.encrypted.GlobalMeasurementDescriptor;
import com.dradara.encrypted.DefaultFeatureDescriptor;
import com.dradara.encrypted.ReadVersionInfoDescriptor;
import com.dradara.encrypted.WriteApplicationDownloadDescriptor;
import com.dradara.encrypted.ServiceModeDescriptor;
import com.dradara.encrypted.MvbDescriptor;
import com.dradara.encrypted.MeasurementConfigurationDescriptor;
import com.dradara.encrypted.MeasurementOperationDescriptor;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.License;
import com.dradara.licensing.ResolvableLicense;

import java.util.Vector;

public class DefaultLicense extends License {

    public DefaultLicense(LICENSE_TYPE type) {
        super(type);
    }

    @Override
    public String getDisplayName() {
        return "Default license";
    }

    @Override
    public String getSettingKey() {
        return "Default license";
    }

    @Override
    public Vector<AddOnDescriptor> getPlugins() {
        final Vector<AddOnDescriptor> pids = new Vector<AddOnDescriptor>();
        // ESRA gives (1, 0), DCU (0, 1) and ALL (1, 1); for any other type every descriptor gets 0
        // on both sides.
        final int envalue = (licenseType == License.LICENSE_TYPE.ESRA || licenseType == License.LICENSE_TYPE.ALL) ? 1 : 0;
        final int dcuValue = (licenseType == LICENSE_TYPE.DCU || licenseType == LICENSE_TYPE.ALL) ? 1 : 0;
        pids.add(new GeneralDescriptor(envalue, dcuValue));  // GENERAL
        // The false flag is the counterpart of the true passed by the advanced communication layer
        // add-on license for this same descriptor.
        pids.add(new CommunicationLayerDescriptor(envalue, dcuValue, false)); // COMMUNICATION LAYER
        pids.add(new MvbDescriptor(envalue, dcuValue)); // MVB
        // The DCU level is fixed at 0 here, so generic CAN is granted on the ESRA side only, even
        // for type DCU or ALL.
        pids.add(new GenericCanDescriptor(envalue, 0, true)); // GENERIC CAN
        pids.add(new ReadApplicationDownloadDescriptor(envalue, dcuValue)); // READ_APPLICATION_DOWNLOAD
        pids.add(new ReadVersionInfoDescriptor(envalue, dcuValue)); // READ_VERSION_INFO

        // WRITE_APPLICATION_DOWNLOAD
        final ServiceModeCheck dcuMode = new ServiceModeCheck(ServiceMode.DCU);
        // The service mode and write download descriptors are added only when the DCU service mode
        // check fails; when it passes, the list simply omits them.
        if (!dcuMode.check()) {
            pids.add(new ServiceModeDescriptor(envalue, dcuValue));
            pids.add(new WriteApplicationDownloadDescriptor(envalue, dcuValue));
        }

        pids.add(new MeasurementConfigurationDescriptor(envalue, dcuValue)); // MEASUREMENT_CONFIGURATION
        pids.add(new MeasurementOperationDescriptor(envalue, dcuValue)); // MEASUREMENT_OPERATION
        pids.add(new GlobalMeasurementDescriptor(envalue, dcuValue)); // GLOBAL_MEASUREMENT
        pids.add(new MeasurementExtrasDescriptor(envalue, dcuValue)); // MEASUREMENT_EXTRAS
        pids.add(new MeasurementDescriptor(envalue, dcuValue)); // MEASUREMENT
        pids.add(new DefaultFeatureDescriptor(envalue, dcuValue));
        // Like generic CAN, the analyser gets 0 on the DCU side whatever the license type.
        pids.add(new AnalyserDescriptor(envalue,  0)); // ANALYSER
        return pids;
    }

    @Override
    public ResolvableLicense resolve() {
        DefaultLicense def = new DefaultLicense(licenseType);
        def.setActivated(isActivated());
        return def;
    }

    @Override
    public int getPluginCount() {
        return 1;
    }
}
