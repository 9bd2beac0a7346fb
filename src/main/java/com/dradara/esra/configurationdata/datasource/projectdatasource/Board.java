/*
 * Groups one board of a project data source: its fixed node number and name, its software
 * configuration, and a list of sniffed channels that callers fill through the getter.
 */
package com.dradara.esra.configurationdata.datasource.projectdatasource;

import java.util.ArrayList;
import java.util.List;

/**
 * A board of a project data source: its node, name, software configuration and the channels
 * sniffed on it.
 */
public class Board {

    private final int nodeNumber;
    private final String name;
    /**
     * This may be null; ProjectDataSource.getSwConfigs leaves such boards out.
     */
    private SWConfig swConfig;
    /**
     * The list starts empty and the getter hands out this same list, so channels are added by
     * calling add on it.
     */
    private final List<SniffedChannel> sniffedChannels = new ArrayList<SniffedChannel>();

    public Board(int nodeNumber, String name, SWConfig swConfig) {
        this.nodeNumber = nodeNumber;
        this.name = name;
        this.swConfig = swConfig;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public String getName() {
        return name;
    }

    public SWConfig getSwConfig() {
        return swConfig;
    }

    public List<SniffedChannel> getSniffedChannels() {
        return sniffedChannels;
    }
}
