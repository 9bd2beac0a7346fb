package com.dradara.measurement.handlers.actions;

import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.datastorage.IMeasurementDB;
import com.dradara.measurement.property.MeasurementContainer;

import java.util.Set;

/**
 * Starts a measurement shown in its measurement window: the data base handler creates the
 * databases the measured values go to, and the measurement starts now.
 */
public class StartMeasurement {

    public void startMeasurement(MeasurementContainer mc) {
        MeasurementConfigurationController mcc = mc.getProperties().getMcc();
        Set<IMeasurementDB> dbs = mcc.getDataBaseHandler().create(mc, mcc.getFileManager());
        if (dbs != null) {
            mc.getDataBaseContainer().getDatabases().addAll(dbs);
        }
        mc.getMeasurements().setStartTime(System.currentTimeMillis());
    }
}
