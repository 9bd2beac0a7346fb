/*
 * License add-on that passes its two levels and code19 to LevelDescriptor. create() builds its two
 * actions anew on each call, and createWithLevels rebuilds the descriptor with other levels.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.criticalerror.CriticalErrorCreateAction;
import com.dradara.esra.winst.fmnl.controll.FMNLCreateAction;
import com.dradara.esra.winst.fmnl.controll.Mode;
import com.dradara.esra.winst.fmnl.controll.StartableModeChecker;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the critical errors and the online fault management.
 */
public class BaseDiagnosticDescriptor extends LevelDescriptor {

    public BaseDiagnosticDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code19);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new BaseDiagnosticDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        // The critical error action gets both levels and the checker. The FMNL action instead gets
        // level(), a StartableModeChecker for Mode.ONLINE in place of checker(), Mode.ONLINE
        // again, and null as its last argument.
        return actions(
                new CriticalErrorCreateAction(getEsraLevel(), getDcuLevel(), checker()),
                new FMNLCreateAction(level(), new StartableModeChecker(Mode.ONLINE), Mode.ONLINE, null));
    }
}
