package com.dradara.measurement.property;

import com.dradara.esra.winst.IApplicationContext;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;

/**
 * One open measurement: its configuration and the properties of its kind, within the
 * application it runs in.
 */
public class MeasurementContainer {

    private final IApplicationContext context;
    private MeasurementConfigurationData mcd;
    private MeasurementProperties properties;

    public MeasurementContainer(IApplicationContext context) {
        this.context = context;
    }

    public IApplicationContext getContext() {
        return context;
    }

    public MeasurementConfigurationData getMcd() {
        return mcd;
    }

    public void setMcd(MeasurementConfigurationData mcd) {
        this.mcd = mcd;
    }

    public MeasurementProperties getProperties() {
        return properties;
    }

    public void setProperties(MeasurementProperties properties) {
        this.properties = properties;
    }
}
