/*
 * Turns the ESRA and DCU levels into four objects handed to actions(): three measurement actions
 * that each get both levels and checker(), plus a MeasurementPropertiesHandler that gets none of
 * them.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.measurement.actions.MeasurementLastConfigurationAction;
import com.dradara.esra.winst.measurement.actions.MeasurementNewConfigurationAction;
import com.dradara.esra.winst.measurement.actions.MeasurementOpenAction;
import com.dradara.esra.winst.options.MeasurementPropertiesHandler;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the measurement configuration actions (new, open, last), with the measurement page of the options.
 */
public class MeasurementConfigurationDescriptor extends LevelDescriptor {

    public MeasurementConfigurationDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code12);
    }

    /**
     * Keeps the class on a level change; there is no other state to copy.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new MeasurementConfigurationDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        // The open and last actions take an extra false and the new action does not; the handler
        // is passed last.
        return actions(
                new MeasurementNewConfigurationAction(getEsraLevel(), getDcuLevel(), checker()),
                new MeasurementOpenAction(getEsraLevel(), getDcuLevel(), checker(), false),
                new MeasurementLastConfigurationAction(getEsraLevel(), getDcuLevel(), checker(), false),
                new MeasurementPropertiesHandler());
    }
}
