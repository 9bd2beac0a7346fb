/*
 * Makes two actions, new window and save as, each getting the ESRA level, the DCU level and
 * checker(); the ID code13 is shared with NinthSharedAddOn.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.dlg.channelselection.MeasurementNewWindowAction;
import com.dradara.esra.winst.dlg.channelselection.MeasurementSaveAsAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the measurement window actions (new window, save as).
 */
public class MeasurementOperationDescriptor extends LevelDescriptor {

    public MeasurementOperationDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code13);
    }

    /**
     * Rebuilds with the new levels; the ID stays code13 because the constructor always sets it.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new MeasurementOperationDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        return actions(
                new MeasurementNewWindowAction(getEsraLevel(), getDcuLevel(), checker()),
                new MeasurementSaveAsAction(getEsraLevel(), getDcuLevel(), checker()));
    }
}
