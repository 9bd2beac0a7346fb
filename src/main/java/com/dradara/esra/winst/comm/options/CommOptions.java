/*
 * Holds the access levels and real-registration flags set from the licences as one eagerly created
 * singleton. setLevels writes all four values and isEthernetEnabled reads two of them under the
 * same lock, combined with the service mode from WinstContext.
 */
package com.dradara.esra.winst.comm.options;

import com.dradara.esra.winst.WinstContext;

/**
 * The communication settings that come from the licences: the access levels of the ESRA and DCU
 * services and whether the program registers at the units for real (real registration), which
 * the Ethernet connection needs.
 */
public final class CommOptions {

    private static final CommOptions instance = new CommOptions();

    private int esraLevel;

    private int dcuLevel;

    private boolean esraRealRegistration;

    private boolean dcuRealRegistration;

    private CommOptions() {
    }

    public static CommOptions getInstance() {
        return instance;
    }

    public static CommOptions get() {
        return instance;
    }

    /**
     * The four values are written together under the lock, so a reader never sees half of an
     * update.
     */
    public synchronized void setLevels(int esraLevel, int dcuLevel, boolean esraRealRegistration,
            boolean dcuRealRegistration) {
        this.esraLevel = esraLevel;
        this.dcuLevel = dcuLevel;
        this.esraRealRegistration = esraRealRegistration;
        this.dcuRealRegistration = dcuRealRegistration;
    }

    /**
     * @return whether real registration is on for the active service mode, without which no
     *         Ethernet connection is made
     */
    public synchronized boolean isEthernetEnabled() {
        // Each flag counts only in its own mode: in DCU mode with dcuRealRegistration true,
        // Ethernet is enabled whatever esraRealRegistration holds.
        return (WinstContext.isDcuMode() && dcuRealRegistration) || (WinstContext.isEsraMode() && esraRealRegistration);
    }
}
