/*
 * Same as an analog output, except that it passes channel type 2 through the protected
 * SU06AOutputChannel constructor.
 */
package com.dradara.su06a.configurationdata.datasource.su06a;

/**
 * The relay (boolean) output of an SU06A unit.
 */
public class SU06ARelayOutputChannel extends SU06AOutputChannel {

    public SU06ARelayOutputChannel(int id, String name, String unit, SU06ADataSource dataSource, int channelId, String description,
            int measuredChannelId) {
        super(id, name, unit, 2, dataSource, channelId, description, measuredChannelId);
    }
}
