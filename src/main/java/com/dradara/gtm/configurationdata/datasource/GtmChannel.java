/*
 * GTM column channel whose public constructor fixes channel type code 2 for digital columns, while
 * the protected one lets subclasses such as GtmAnalogChannel pass their own code on to
 * TransformedDSChannel.
 */
package com.dradara.gtm.configurationdata.datasource;

import com.dradara.measurement.configurationdata.datasource.TransformedDSChannel;

/**
 * A column of a GTM file. This class stands for a digital (boolean) column; analog columns are
 * GtmAnalogChannels.
 */
public class GtmChannel extends TransformedDSChannel {

    public GtmChannel(int id, String name, String unit, GtmDataSource dataSource) {
        this(id, name, unit, 2, dataSource);
    }

    protected GtmChannel(int id, String name, String unit, int channelType, GtmDataSource dataSource) {
        super(id, name, unit, channelType, dataSource);
    }
}
