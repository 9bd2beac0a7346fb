/*
 * License add-on that passes its two levels and code22 to LevelDescriptor. create() builds one
 * SU06AOutputsCreateAction, which receives only the checker and not the levels, and
 * createWithLevels rebuilds the descriptor as this same class.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.su06aoutputs.SU06AOutputsCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the SU06A outputs.
 */
public class AdvancedAddonsBspDescriptor extends LevelDescriptor {

    public AdvancedAddonsBspDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code22);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new AdvancedAddonsBspDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        return actions(
                new SU06AOutputsCreateAction(checker()));
    }
}
