/*
 * License add-on that passes its two levels and code23 to LevelDescriptor, the same code
 * CalcFromServicesDescriptor passes.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.sdm.StatisticalFileDownloadAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose action is the download of a unit's statistical data files.
 */
public class DataCollectorCalcDescriptor extends LevelDescriptor {

    public DataCollectorCalcDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code23);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new DataCollectorCalcDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        // A new download action is built on each call and gets only the checker, not the levels.
        return actions(
                new StatisticalFileDownloadAction(checker()));
    }
}
