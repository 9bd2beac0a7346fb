/*
 * Base of the add-on descriptors: subclasses fix the ID in their constructor and build their
 * actions through actions(), level() and checker(), while names and setting keys derive from the
 * simple class name.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.util.KBResourceBundle;

import java.util.Arrays;
import java.util.Vector;

/**
 * Common part of the add-on descriptors: the add-on ID, the names shown in the license list and
 * the checker handed to the actions an add-on makes.
 */
abstract class LevelDescriptor extends AddOnDescriptor {

    private final int id;

    LevelDescriptor(int esraLevel, int dcuLevel, int id) {
        super(esraLevel, dcuLevel);
        this.id = id;
    }

    @Override
    public int getID() {
        return id;
    }

    /**
     * @return the translated name of the add-on, its class name if it has none
     */
    @Override
    public String getDisplayName() {
        return KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle").getString(getClass().getSimpleName());
    }

    /**
     * Renaming a subclass changes this key and the bundle key of its display name.
     */
    @Override
    public String getSettingKey() {
        return getClass().getSimpleName();
    }

    /**
     * @return the level of the current service mode
     */
    protected int level() {
        return WinstContext.getServiceMode() == ServiceMode.DCU ? getDcuLevel() : getEsraLevel();
    }

    /**
     * @return a checker that grants the actions of this add-on only in a service mode it is
     *         licensed for
     */
    protected AccessChecker checker() {
        // A required level of 1 in both modes means a level of 0 denies; for example, levels 2 and
        // 0 grant in ESRA mode but not in DCU mode. A new checker is built on every call.
        return new CheckerBuilder().build(new AccessChecker[] {
                new LevelChecker(getEsraLevel(), 1, getDcuLevel(), 1), new ProjectOpenedChecker() });
    }

    protected static Vector<Object> actions(Object... actions) {
        return new Vector<Object>(Arrays.asList(actions));
    }
}
