/*
 * License add-on that passes its two levels and the number 9 to LevelDescriptor. create() returns
 * one ApplicationDownloadCreateAction, which gets only the checker and not the levels, and
 * createWithLevels rebuilds the descriptor with other levels.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.download.ApplicationDownloadCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the application download.
 */
public class ApplicationDownloadDescriptor extends LevelDescriptor {

    public ApplicationDownloadDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, 9);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new ApplicationDownloadDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        return actions(
                new ApplicationDownloadCreateAction(checker()));
    }
}
