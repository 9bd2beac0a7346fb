/*
 * License add-on that passes its two levels and code2 to LevelDescriptor, the same code
 * CommunicationLayerDescriptor passes, and keeps a separate registration flag for the ESRA side
 * and the DCU side.
 */
package com.dradara.encrypted;

import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on of a license; its levels are read through its ID, it makes no actions of its own.
 */
public class CoreAccessDescriptor extends LevelDescriptor {

    /** Whether the ESRA side and the DCU side come from a real registration. */
    private final boolean esraRealRegistration;
    private final boolean dcuRealRegistration;

    public CoreAccessDescriptor(int esraLevel, int dcuLevel, boolean realRegistration) {
        // A single flag sets both sides, so the arguments (e, d, false) act like (e, d, false,
        // false).
        this(esraLevel, dcuLevel, realRegistration, realRegistration);
    }

    public CoreAccessDescriptor(int esraLevel, int dcuLevel, boolean esraRealRegistration, boolean dcuRealRegistration) {
        super(esraLevel, dcuLevel, code2);
        this.esraRealRegistration = esraRealRegistration;
        this.dcuRealRegistration = dcuRealRegistration;
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        // Both flags are carried over, so a copy made with other levels keeps each side's
        // registration state.
        return new CoreAccessDescriptor(esraLevel, dcuLevel, esraRealRegistration, dcuRealRegistration);
    }
}
