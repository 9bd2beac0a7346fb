/*
 * License add-on that passes its two levels and code12 to LevelDescriptor, as ConfigDescriptor
 * does, and that also carries a temporary operator license flag.
 */
package com.dradara.encrypted;

import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on of a license; its levels are read through its ID, it makes no actions of its own.
 */
public class EighthSharedAddOn extends LevelDescriptor {

    /** Whether the add-on comes from a temporary operator license. */
    private final boolean tempOperatorLic;

    public EighthSharedAddOn(int esraLevel, int dcuLevel) {
        // The two-argument form stands for an add-on that does not come from a temporary operator
        // license.
        this(esraLevel, dcuLevel, false);
    }

    public EighthSharedAddOn(int esraLevel, int dcuLevel, boolean tempOperatorLic) {
        super(esraLevel, dcuLevel, code12);
        this.tempOperatorLic = tempOperatorLic;
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        // The flag is handed to the copy, so changing the levels never changes it.
        return new EighthSharedAddOn(esraLevel, dcuLevel, tempOperatorLic);
    }
}
