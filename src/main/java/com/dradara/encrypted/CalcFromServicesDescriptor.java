/*
 * License add-on that passes its two levels and code23 to LevelDescriptor, the code
 * DataCollectorCalcDescriptor also passes.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.eepdescriptor.EEPDataExportCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the EEP data export.
 */
public class CalcFromServicesDescriptor extends LevelDescriptor {

    public CalcFromServicesDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code23);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new CalcFromServicesDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        // The export action gets level() and the checker instead of the two separate levels.
        return actions(
                new EEPDataExportCreateAction(level(), checker()));
    }
}
