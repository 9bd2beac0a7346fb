/*
 * License add-on that passes its two levels and code14 to LevelDescriptor, the same code that
 * AnalyserAddOnDescriptor and DiagnosticDescriptor pass.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.events.e_history.GridEventHistoryCreateAction;
import com.dradara.esra.winst.events.e_memory.EventMemoryCreateAction;
import com.dradara.esra.winst.options.EventMemoryPropertiesHandler;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the event memory and the event history, with the event memory page of the options.
 */
public class AnalyserDescriptor extends LevelDescriptor {

    public AnalyserDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code14);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new AnalyserDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        // Every call builds new objects. The event memory and grid event history actions get both
        // levels and the checker, while the options page handler is built with no arguments at
        // all.
        return actions(
                new EventMemoryCreateAction(getEsraLevel(), getDcuLevel(), checker()),
                new GridEventHistoryCreateAction(getEsraLevel(), getDcuLevel(), checker()),
                new EventMemoryPropertiesHandler());
    }
}
