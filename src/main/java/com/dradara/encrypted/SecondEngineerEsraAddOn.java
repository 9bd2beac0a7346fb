/*
 * Passes both levels and code22 to LevelDescriptor; it has no fields and leaves create() as
 * inherited.
 */
package com.dradara.encrypted;

import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on of a license; its levels are read through its ID, it makes no actions of its own.
 */
public class SecondEngineerEsraAddOn extends LevelDescriptor {

    public SecondEngineerEsraAddOn(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code22);
    }

    /**
     * Level copies keep the class and ID.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new SecondEngineerEsraAddOn(esraLevel, dcuLevel);
    }
}
