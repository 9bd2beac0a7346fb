/*
 * Makes one ImportViewAction from the two levels and checker(), wrapped by actions() like the
 * other descriptors here.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.dlg.channelselection.ImportViewAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the import of measurement views.
 */
public class MeasurementExtrasDescriptor extends LevelDescriptor {

    public MeasurementExtrasDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code25);
    }

    /**
     * A level change gives a new MeasurementExtrasDescriptor, since there is no state besides the
     * levels.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new MeasurementExtrasDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        return actions(
                new ImportViewAction(getEsraLevel(), getDcuLevel(), checker()));
    }
}
