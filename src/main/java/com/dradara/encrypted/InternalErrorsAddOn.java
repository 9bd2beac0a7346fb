/*
 * Add-on with one action, the internal errors, gated by the shared level and open-project checker.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.internalerror.InternalErrorCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the internal errors.
 */
public class InternalErrorsAddOn extends LevelDescriptor {

    public InternalErrorsAddOn(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code15);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new InternalErrorsAddOn(esraLevel, dcuLevel);
    }

    /**
     * Both stored levels are passed unchanged, whatever the service mode when create() runs.
     */
    @Override
    public Object create() {
        return actions(
                new InternalErrorCreateAction(getEsraLevel(), getDcuLevel(), checker()));
    }
}
