/*
 * Common base of all SU06A channels. It passes id, name, unit, channel type and data source on to
 * DSChannel and keeps the unit's own channel number and a description, both fixed at construction.
 */
package com.dradara.su06a.configurationdata.datasource.su06a;

import com.dradara.esra.service.framemeasurement.service.ISU06AChannel;
import com.dradara.measurement.configurationdata.datasource.DSChannel;

/**
 * A channel of an SU06A unit: its number on the unit and its description.
 */
public abstract class SU06AChannel extends DSChannel implements ISU06AChannel {

    private final int channelId;
    private final String description;

    protected SU06AChannel(int id, String name, String unit, int channelType, SU06ADataSource dataSource,
            int channelId, String description) {
        super(id, name, unit, channelType, dataSource);
        this.channelId = channelId;
        this.description = description;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getDescription() {
        return description;
    }
}
