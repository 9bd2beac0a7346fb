/*
 * Stores the ID of the channel an output reads from. The public constructor fixes channel type 1,
 * and the protected one lets subclasses choose another type, as the relay output does with 2.
 */
package com.dradara.su06a.configurationdata.datasource.su06a;

/**
 * An analog output of an SU06A unit. Its value is an expression of the configuration; the
 * measured channel of that expression is named by its ID.
 */
public class SU06AOutputChannel extends SU06AChannel {

    /**
     * An ID only; the channel it names is not looked up or checked here.
     */
    private final int measuredChannelId;

    public SU06AOutputChannel(int id, String name, String unit, SU06ADataSource dataSource, int channelId, String description,
            int measuredChannelId) {
        this(id, name, unit, 1, dataSource, channelId, description, measuredChannelId);
    }

    protected SU06AOutputChannel(int id, String name, String unit, int channelType, SU06ADataSource dataSource, int channelId,
            String description, int measuredChannelId) {
        super(id, name, unit, channelType, dataSource, channelId, description);
        this.measuredChannelId = measuredChannelId;
    }

    public int getMeasuredChannelId() {
        return measuredChannelId;
    }
}
