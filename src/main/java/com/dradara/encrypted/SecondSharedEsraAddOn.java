/*
 * Passes both levels and code29, as PlatformDescriptor does, and adds no fields or actions.
 */
package com.dradara.encrypted;

import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on of a license; its levels are read through its ID, it makes no actions of its own.
 */
public class SecondSharedEsraAddOn extends LevelDescriptor {

    public SecondSharedEsraAddOn(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code29);
    }

    /**
     * Copies with new levels are of this class.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new SecondSharedEsraAddOn(esraLevel, dcuLevel);
    }
}
