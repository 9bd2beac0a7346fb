/*
 * Fixed-ID add-on that offers one action, ConfigCreateAction, gated by the shared level and
 * open-project checker.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.cb12.configuration.ConfigCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the CB12 configuration.
 */
public class EsraLicense extends LevelDescriptor {

    public EsraLicense(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code26);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new EsraLicense(esraLevel, dcuLevel);
    }

    /**
     * Both stored levels are passed unchanged, whatever the service mode, and each call builds a
     * new action with a new checker.
     */
    @Override
    public Object create() {
        return actions(
                new ConfigCreateAction(getEsraLevel(), getDcuLevel(), checker()));
    }
}
