/*
 * Makes the Ethernet log browser and bulk download actions; unlike most descriptors here, it hands
 * them only the ESRA level and checker(), never the DCU level.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.datalog.bup.actions.DlgEthernetBupDownloadCreateAction;
import com.dradara.esra.winst.datalog.configchooser.actions.DlgEthernetLogBrowserCreateAction;
import com.dradara.licensing.AddOnDescriptor;

/**
 * Add-on whose actions are the data log browser and bulk download over Ethernet.
 */
public class NetworkConfigurationDescriptor extends LevelDescriptor {

    public NetworkConfigurationDescriptor(int esraLevel, int dcuLevel) {
        // The ID code27 is also passed by SixthEngineerEsraAddOn.
        super(esraLevel, dcuLevel, code27);
    }

    /**
     * A level copy keeps the class, and create() on it still passes on only the ESRA level.
     */
    @Override
    protected AddOnDescriptor createWithLevels(int esraLevel, int dcuLevel) {
        return new NetworkConfigurationDescriptor(esraLevel, dcuLevel);
    }

    @Override
    public Object create() {
        return actions(
                new DlgEthernetLogBrowserCreateAction(getEsraLevel(), checker()),
                new DlgEthernetBupDownloadCreateAction(getEsraLevel(), checker()));
    }
}
