/*
 * Ties a data source channel to the ID its values carry in the measurement data, plus an active
 * flag that starts true. The unit and the data source are read through the channel on every call.
 */
package com.dradara.measurement.configurationdata;

import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.configurationdata.datasource.IDataSource;

/**
 * A channel chosen for measurement. Its ID identifies its values in the measurement data; the
 * channel itself gives the name, unit and data source.
 */
public class MeasuredChannel {

    /**
     * Fixed at construction; deactivating the channel keeps its ID.
     */
    private final int id;
    private final IDSChannel channel;
    private boolean active = true;

    public MeasuredChannel(int id, IDSChannel channel) {
        this.id = id;
        this.channel = channel;
    }

    public int getId() {
        return id;
    }

    public IDSChannel getChannel() {
        return channel;
    }

    /**
     * False once the channel was deselected for measurement; its values are then not recorded.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public IDataSource getDataSource() {
        // Asks the channel on each call, so a channel without a data source yields null here.
        return channel.getDataSource();
    }

    public String getUnit() {
        return channel.getUnit();
    }

    @Override
    public String toString() {
        return channel.getName();
    }
}
