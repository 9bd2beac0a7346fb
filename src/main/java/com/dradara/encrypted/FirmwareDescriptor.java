/*
 * Gives LevelDescriptor a fixed add-on ID; the display name and setting key come from this class's
 * simple name.
 */
package com.dradara.encrypted;

import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on of a license; its levels are read through its ID, it makes no actions of its own.
 */
public class FirmwareDescriptor extends LevelDescriptor {

    public FirmwareDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, 9);
    }

    /**
     * The copy has the same class and ID; only the levels differ.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new FirmwareDescriptor(esraLevel, dcuLevel);
    }
}
