/*
 * License add-on that passes its two levels and code31 to LevelDescriptor, and createWithLevels
 * rebuilds it as this same class.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.eepdescriptor.EEPDescriptorFromFileCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the EEP descriptor from file.
 */
public class ApplicationFileReaderDescriptor extends LevelDescriptor {

    public ApplicationFileReaderDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code31);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new ApplicationFileReaderDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        // A new action is built on every call and receives both levels and the checker.
        return actions(
                new EEPDescriptorFromFileCreateAction(getEsraLevel(), getDcuLevel(), checker()));
    }
}
