package com.dradara.encrypted;

import com.dradara.esra.winst.signal.DefaultLicenseChecker;
import com.dradara.measurement.property.MeasurementProperties;

/**
 * Properties of an ESRA measurement. With a full license the measurement configuration can be
 * edited.
 */
public class EsraProperties extends MeasurementProperties {

    /**
     * @param configurableMCP whether the measurement configuration can be edited
     */
    public EsraProperties(boolean configurableMCP) {
        applyProperties(configurableMCP, false);
    }

    /**
     * @return whether the measurement license of the current service mode is a full one
     */
    public static boolean hasFullLicense() {
        return new DefaultLicenseChecker().hasFullLicense();
    }

    public static boolean getDefaults() {
        return hasFullLicense();
    }

    public static boolean getDefaultProperties() {
        return hasFullLicense();
    }

    public static boolean getDefaultConfiguration() {
        return hasFullLicense();
    }
}
