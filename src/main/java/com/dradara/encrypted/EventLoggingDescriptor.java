/*
 * Add-on whose create() yields two data-log actions gated by the shared checker plus the options
 * handler, and whose ESRA level doubles as the protocol version for ProtocolVersionPlugin.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.datalog.actions.CreateNewDlgAction;
import com.dradara.esra.winst.datalog.actions.OpenDlgConfigurationAction;
import com.dradara.esra.winst.options.DataLogPropertiesHandler;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the data log configuration (new, open), with the data log page of the options.
 */
public class EventLoggingDescriptor extends LevelDescriptor implements ProtocolVersionPlugin {

    /** Whether the add-on comes from a temporary operator license. */
    private final boolean tempOperatorLic;

    public EventLoggingDescriptor(int esraLevel, int dcuLevel, boolean tempOperatorLic) {
        super(esraLevel, dcuLevel, code37);
        this.tempOperatorLic = tempOperatorLic;
    }

    /**
     * Carries tempOperatorLic into the copy so only the levels differ.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new EventLoggingDescriptor(esraLevel, dcuLevel, tempOperatorLic);
    }

    /**
     * The two data-log actions receive only the ESRA level, not the DCU level;
     * DataLogPropertiesHandler is built without any checker.
     */
    @Override
    public Object create() {
        return actions(
                new CreateNewDlgAction(getEsraLevel(), checker()),
                new OpenDlgConfigurationAction(getEsraLevel(), checker()),
                new DataLogPropertiesHandler());
    }

    /**
     * The protocol version is the ESRA level of the add-on.
     */
    @Override
    public int getProtocolVersion() {
        return getEsraLevel();
    }
}
