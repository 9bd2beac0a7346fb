/*
 * Builds its result from the shared RecentMeasurementManager rather than from actions().
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.measurement.handler.RecentMeasurementManager;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the recently used measurements.
 */
public class MeasurementDescriptor extends LevelDescriptor {

    public MeasurementDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code24);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new MeasurementDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        // Each call asks the singleton again with the current levels, checker() and false, so the
        // result reflects the manager's state at that moment.
        return RecentMeasurementManager.getInstance().reloadRecentMeasurements(getEsraLevel(), getDcuLevel(), checker(), false);
    }
}
