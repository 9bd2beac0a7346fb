/*
 * Add-on with one action, the offline fault management of log files, started with the level of the
 * current service mode.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.fmnl.controll.FMNLCreateAction;
import com.dradara.esra.winst.fmnl.controll.Mode;
import com.dradara.esra.winst.fmnl.controll.StartableModeChecker;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the fault management of log files.
 */
public class LoadFromFilesLocallyDescriptor extends LevelDescriptor {

    public LoadFromFilesLocallyDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code38);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new LoadFromFilesLocallyDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        // Uses a StartableModeChecker for OFFLINE instead of checker(), so the shared level and
        // open-project checks are not attached.
        return actions(
                new FMNLCreateAction(level(), new StartableModeChecker(Mode.OFFLINE), Mode.OFFLINE, null));
    }
}
