/*
 * Makes a unit information action and a position information action; the first takes both levels,
 * checker() and a fresh DefaultActionProperty, the second only level() and checker().
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.positioninfo.PositionInformationCreateAction;
import com.dradara.esra.winst.unitinfo.DefaultActionProperty;
import com.dradara.esra.winst.unitinfo.UnitInformationCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the unit information and position information.
 */
public class ReadVersionInfoDescriptor extends LevelDescriptor {

    public ReadVersionInfoDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code8);
    }

    /**
     * Level changes yield a new descriptor of this class, again with code8.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new ReadVersionInfoDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        // Each create() call makes a new DefaultActionProperty for the unit information action.
        return actions(
                new UnitInformationCreateAction(getEsraLevel(), getDcuLevel(), checker(), new DefaultActionProperty()),
                new PositionInformationCreateAction(level(), checker()));
    }
}
