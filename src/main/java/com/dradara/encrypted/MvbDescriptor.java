/*
 * Makes an I/O channel action and a process data action, each from both levels and checker(); the
 * ID code5 is also used by MonitorDescriptor and SecondSharedAddOn.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.signal.iochannel.IOChannelCreateAction;
import com.dradara.esra.winst.signal.processdata.ProcessDataCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the I/O channels and process data views.
 */
public class MvbDescriptor extends LevelDescriptor {

    public MvbDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code5);
    }

    /**
     * Returns the same class with the given levels, so create() on the copy builds its actions
     * from those levels.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new MvbDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        return actions(
                new IOChannelCreateAction(getEsraLevel(), getDcuLevel(), checker()),
                new ProcessDataCreateAction(getEsraLevel(), getDcuLevel(), checker()));
    }
}
