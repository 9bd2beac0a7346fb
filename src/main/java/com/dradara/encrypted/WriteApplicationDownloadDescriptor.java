/*
 * Makes the one software installation action from level() and checker(); its ID code11 is shared
 * with UpdateDescriptor and SeventhSharedAddOn.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.swinstall.SoftwareInstallationCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the software installation.
 */
public class WriteApplicationDownloadDescriptor extends LevelDescriptor {

    public WriteApplicationDownloadDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code11);
    }

    /**
     * A copy with new levels keeps the class and code11.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new WriteApplicationDownloadDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        return actions(
                new SoftwareInstallationCreateAction(level(), checker()));
    }
}
