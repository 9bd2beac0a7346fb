/*
 * Passes its two levels and code38 to LevelDescriptor; createWithLevels builds a new instance of
 * this class, so a copy with other levels keeps its type.
 */
package com.dradara.encrypted;

import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on of a license; its levels are read through its ID, it makes no actions of its own.
 */
public class AutomaticTestDescriptor extends LevelDescriptor {

    public AutomaticTestDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code38);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new AutomaticTestDescriptor(esraLevel, dcuLevel);
    }
}
