/*
 * Pairs the physical and the logical Data of one channel with its ChannelInfo, so one recorded
 * object carries both readings and how to label them. The object's own time stamp is taken from
 * the physical reading, so physicalData must not be null; the time stamp of the logical reading is
 * not used here.
 */
package com.dradara.esra.winst.data;

import com.dradara.data.Data;

/**
 * The physical and the logical value of an I/O channel, with the channel's description.
 */
public class ChannelData extends Data {

    private final ChannelInfoForDataLogFactory.ChannelInfo channelInfo;
    private final Data physicalData;
    private final Data logicalData;

    public ChannelData(ChannelInfoForDataLogFactory.ChannelInfo channelInfo, Data physicalData, Data logicalData) {
        super(physicalData.getTimeStamp());
        this.channelInfo = channelInfo;
        this.physicalData = physicalData;
        this.logicalData = logicalData;
    }

    public ChannelInfoForDataLogFactory.ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public Data getPhysicalData() {
        return physicalData;
    }

    public Data getLogicalData() {
        return logicalData;
    }
}
