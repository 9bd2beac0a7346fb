/*
 * Add-on with a single action, the advanced software installation, which takes the level of the
 * current service mode and the shared checker.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.swinstall.SoftwareInstallationAdvancedCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the advanced software installation.
 */
public class GenerateApplicationDownloadFileDescriptor extends LevelDescriptor {

    public GenerateApplicationDownloadFileDescriptor(int esraLevel, int dcuLevel) {
        super(esraLevel, dcuLevel, code30);
    }

    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new GenerateApplicationDownloadFileDescriptor(esraLevel, dcuLevel);
    }

    /**
     * level() is read once here; the int handed over does not follow a later change of service
     * mode.
     */
    @Override
    public Object create() {
        return actions(
                new SoftwareInstallationAdvancedCreateAction(level(), checker()));
    }
}
