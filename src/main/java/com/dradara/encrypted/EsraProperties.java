package com.dradara.encrypted;

import com.dradara.esra.EsraDataLogProperties;
import com.dradara.esra.winst.signal.DefaultLicenseChecker;

/**
 * Properties of an ESRA measurement: the ESRA properties that data logs use too, not in log mode.
 * With a full license the measurement configuration can be edited.
 */
public class EsraProperties extends EsraDataLogProperties {

    /**
     * @param configurableMCP whether the measurement configuration can be edited
     */
    public EsraProperties(boolean configurableMCP) {
        super(configurableMCP, false);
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
