/*
 * Analog GTM column: it passes channel type code 1 to GtmChannel, where digital columns pass 2.
 */
package com.dradara.gtm.configurationdata.datasource;

/**
 * An analog (double) column of a GTM file.
 */
public class GtmAnalogChannel extends GtmChannel {

    public GtmAnalogChannel(int id, String name, String unit, GtmDataSource dataSource) {
        super(id, name, unit, 1, dataSource);
    }
}
