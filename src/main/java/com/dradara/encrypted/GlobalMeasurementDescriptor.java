/*
 * Add-on with two time-slice measurement actions; only the first takes the level of the current
 * service mode.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.timeslicemeasurement.NewTimeSliceMeasurementCreateAction;
import com.dradara.esra.winst.timeslicemeasurement.TimeSliceMeasurementCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the time-slice measurement.
 */
public class GlobalMeasurementDescriptor extends LevelDescriptor {

    public GlobalMeasurementDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code16);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new GlobalMeasurementDescriptor(esraLevel, dcuLevel);
    }

    /**
     * level() is evaluated when create runs and passed as a plain int; each action receives its
     * own new checker.
     */
    @Override
    public Object create() {
        return actions(
                new TimeSliceMeasurementCreateAction(level(), checker()),
                new NewTimeSliceMeasurementCreateAction(checker()));
    }
}
