/*
 * Makes a project channel for a board's events; it adds no state of its own to ProjectChannel.
 */
package com.dradara.esra.configurationdata.datasource.projectdatasource;

import com.dradara.util.DataType;

/**
 * A channel that records the events of a board.
 */
public class EventChannel extends ProjectChannel {

    public EventChannel(int id, String name, String unit, int channelType, ProjectDataSource dataSource,
            int nodeNumber, DataType type) {
        super(id, name, unit, channelType, dataSource, nodeNumber, type);
    }
}
