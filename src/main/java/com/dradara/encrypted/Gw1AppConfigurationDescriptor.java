/*
 * Add-on with one action, manufacturing data programming, given the level of the current service
 * mode and the shared checker.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.mdp.ManuFactProgCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the manufacturing data programming.
 */
public class Gw1AppConfigurationDescriptor extends LevelDescriptor {

    public Gw1AppConfigurationDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code28);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new Gw1AppConfigurationDescriptor(esraLevel, dcuLevel);
    }

    /**
     * The level is fixed when create() runs, not when the action is used.
     */
    @Override
    public Object create() {
        return actions(
                new ManuFactProgCreateAction(level(), checker()));
    }
}
