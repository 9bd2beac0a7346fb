/*
 * License add-on that passes its two levels and code21 to LevelDescriptor. Each create() call
 * builds a new ReadWriteMemoryCreateAction and hands it both levels and the checker, and
 * createWithLevels rebuilds the descriptor with other levels.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.rwmemory.ReadWriteMemoryCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the read/write memory.
 */
public class BasicFunctionsDescriptor extends LevelDescriptor {

    public BasicFunctionsDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code21);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new BasicFunctionsDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        return actions(
                new ReadWriteMemoryCreateAction(getEsraLevel(), getDcuLevel(), checker()));
    }
}
