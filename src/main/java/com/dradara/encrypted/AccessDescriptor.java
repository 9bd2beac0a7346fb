/*
 * Describes a license add-on that passes its two levels and code17 to LevelDescriptor, and that
 * also carries a temporary operator license flag.
 */
package com.dradara.encrypted;

import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on of a license; its levels are read through its ID, it makes no actions of its own.
 */
public class AccessDescriptor extends LevelDescriptor {

    /** Whether the add-on comes from a temporary operator license. */
    private final boolean tempOperatorLic;

    public AccessDescriptor(int esraLevel, int dcuLevel, boolean tempOperatorLic) {
        super(esraLevel, dcuLevel, code17);
        this.tempOperatorLic = tempOperatorLic;
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        // The flag is passed on, so a descriptor rebuilt with other levels keeps the license
        // origin of this one.
        return new AccessDescriptor(esraLevel, dcuLevel, tempOperatorLic);
    }
}
