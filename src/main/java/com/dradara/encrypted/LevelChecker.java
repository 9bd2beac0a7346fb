/*
 * Access rule that compares fixed levels with fixed minimums; only the choice between the DCU pair
 * and the ESRA pair is made at check time.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;

/**
 * Grants access when the licence level of the current service mode reaches the required level:
 * the ESRA levels in ESRA mode, the DCU levels in DCU mode.
 */
public class LevelChecker extends AccessChecker {

    private final int esraLevel;
    private final int esraRequired;
    private final int dcuLevel;
    private final int dcuRequired;

    public LevelChecker(int esraLevel, int esraRequired, int dcuLevel, int dcuRequired) {
        this.esraLevel = esraLevel;
        this.esraRequired = esraRequired;
        this.dcuLevel = dcuLevel;
        this.dcuRequired = dcuRequired;
    }

    @Override
    public boolean check() {
        // Every mode other than DCU falls to the ESRA comparison; for example, DCU mode with
        // dcuLevel 0 and dcuRequired 1 denies access even when the ESRA level is high.
        if (WinstContext.getServiceMode() == ServiceMode.DCU) {
            return dcuLevel >= dcuRequired;
        }
        return esraLevel >= esraRequired;
    }
}
