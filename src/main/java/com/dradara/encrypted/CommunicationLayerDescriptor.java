/*
 * License add-on that passes its two levels and code2 to LevelDescriptor, the same code
 * CoreAccessDescriptor passes. Rather than a list of actions, create() returns a new
 * CommunicationPlugIn built from both levels and both registration flags.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.comm.CommunicationPlugIn;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the communication plug-in (connections to the units).
 */
public class CommunicationLayerDescriptor extends LevelDescriptor {

    /** Whether the ESRA side and the DCU side come from a real registration. */
    private final boolean esraRealRegistration;
    private final boolean dcuRealRegistration;

    public CommunicationLayerDescriptor(int esraLevel, int dcuLevel, boolean realRegistration) {
        // A single flag sets both sides, so the arguments (e, d, true) act like (e, d, true,
        // true).
        this(esraLevel, dcuLevel, realRegistration, realRegistration);
    }

    public CommunicationLayerDescriptor(int esraLevel, int dcuLevel, boolean esraRealRegistration, boolean dcuRealRegistration) {
        super(esraLevel, dcuLevel, code2);
        this.esraRealRegistration = esraRealRegistration;
        this.dcuRealRegistration = dcuRealRegistration;
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        // Both flags are carried over, so a copy made with other levels keeps the registration
        // state of each side.
        return new CommunicationLayerDescriptor(esraLevel, dcuLevel, esraRealRegistration, dcuRealRegistration);
    }

    @Override
    public Object create() {
        return new CommunicationPlugIn(getEsraLevel(), getDcuLevel(), esraRealRegistration, dcuRealRegistration);
    }
}
