/*
 * Gives LevelDescriptor a fixed add-on ID and carries a temporary-operator flag; the names come
 * from this class's simple name.
 */
package com.dradara.encrypted;

import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on of a license; its levels are read through its ID, it makes no actions of its own.
 */
public class MeasurementAddOn extends LevelDescriptor {

    /** Whether the add-on comes from a temporary operator license. */
    private final boolean tempOperatorLic;

    public MeasurementAddOn(int esraLevel, int dcuLevel, boolean tempOperatorLic) {
        super(esraLevel, dcuLevel, code24);
        this.tempOperatorLic = tempOperatorLic;
    }

    /**
     * Passes the flag along so the copy differs from this one only in its levels.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new MeasurementAddOn(esraLevel, dcuLevel, tempOperatorLic);
    }
}
