/*
 * Makes the fixed and backplane node number actions from checker() alone; the two levels are
 * stored but passed to neither action.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.nodenumberselection.BackplaneCreateAction;
import com.dradara.esra.winst.nodenumberselection.FixedCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the node number selection (fixed, backplane).
 */
public class NodeNumberSelectionAddOn extends LevelDescriptor {

    public NodeNumberSelectionAddOn(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code33);
    }

    /**
     * Returns the same class for new levels, which only changes the stored levels and not the
     * actions create() builds.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new NodeNumberSelectionAddOn(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        return actions(
                new FixedCreateAction(checker()),
                new BackplaneCreateAction(checker()));
    }
}
