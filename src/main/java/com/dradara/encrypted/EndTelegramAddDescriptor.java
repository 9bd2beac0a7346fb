/*
 * Fixed-ID add-on that offers one action, FTCACreateAction, gated by the shared level and
 * open-project checker from LevelDescriptor.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.ftca.FTCACreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the terminal channels.
 */
public class EndTelegramAddDescriptor extends LevelDescriptor {

    public EndTelegramAddDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code18);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new EndTelegramAddDescriptor(esraLevel, dcuLevel);
    }

    /**
     * Both stored levels are passed unchanged, whatever the service mode when this runs, and the
     * action gets a fresh checker on each call.
     */
    @Override
    public Object create() {
        return actions(
                new FTCACreateAction(getEsraLevel(), getDcuLevel(), checker()));
    }
}
