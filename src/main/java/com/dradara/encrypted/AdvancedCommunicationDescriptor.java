/*
 * License add-on that passes its two levels and code20 to LevelDescriptor. Each create() call
 * builds a new CreateRequestAction and hands it both levels and the checker, and createWithLevels
 * makes a new instance of this class with other levels.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.request.CreateRequestAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the parameter requests.
 */
public class AdvancedCommunicationDescriptor extends LevelDescriptor {

    public AdvancedCommunicationDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code20);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new AdvancedCommunicationDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        return actions(
                new CreateRequestAction(getEsraLevel(), getDcuLevel(), checker()));
    }
}
