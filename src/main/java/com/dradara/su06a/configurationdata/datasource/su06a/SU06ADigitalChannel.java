/*
 * A digital input: it adds nothing of its own and always passes channel type 2 to SU06AChannel.
 */
package com.dradara.su06a.configurationdata.datasource.su06a;

/**
 * A digital (boolean) input of an SU06A unit.
 */
public class SU06ADigitalChannel extends SU06AChannel {

    public SU06ADigitalChannel(int id, String name, String unit, SU06ADataSource dataSource, int channelId, String description) {
        super(id, name, unit, 2, dataSource, channelId, description);
    }
}
