package com.dradara.gtm.handlers.datastorage.gtm.query;

import com.dradara.util.ui.chart.IDataProvider;
import com.dradara.util.ui.chart.data.Value;

import java.util.Map;
import java.util.Set;

/**
 * One record of a gtm file: its time stamp, position and size in the data section, and the raw
 * values of the measured channels, looked up by measured channel ID.
 */
public class GtmDataProvider implements IDataProvider {

    private Map<Integer, GtmParseInfo> measChIdToParsInfo;
    private double[] data;
    private long timeStamp;
    private long pos;
    private int recSize;

    public void setMeasChIdToParsInfo(Map<Integer, GtmParseInfo> measChIdToParsInfo) {
        this.measChIdToParsInfo = measChIdToParsInfo;
    }

    public void setData(double[] data) {
        this.data = data;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    public long getPos() {
        return pos;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    public int getRecSize() {
        return recSize;
    }

    public void setRecSize(int recSize) {
        this.recSize = recSize;
    }

    public Value.TYPE getValueType(int id) {
        return measChIdToParsInfo.get(id).getType();
    }

    /**
     * The raw value of the channel after its transformation.
     */
    public double getDoubleValue(int id) {
        GtmParseInfo info = measChIdToParsInfo.get(id);
        return info.getTransformer().applyAsDouble(data[info.getIndex()]);
    }

    public boolean getBooleanValue(int id) {
        return data[measChIdToParsInfo.get(id).getIndex()] != 0d;
    }

    @Override
    public Set<Integer> getIds() {
        return measChIdToParsInfo.keySet();
    }

    @Override
    public long getRawLongValue(int id) {
        return (long) data[measChIdToParsInfo.get(id).getIndex()];
    }

    /**
     * The raw value of an integer channel.
     */
    public long getLongValue(int id) {
        return getRawLongValue(id);
    }

    @Override
    public boolean hasNoDataFlag() {
        return data == null;
    }

    /**
     * A copy that keeps its values when the storage reads the next record into this provider.
     */
    public GtmDataProvider createDPForBounds() {
        GtmDataProvider copy = new GtmDataProvider();
        copy.measChIdToParsInfo = measChIdToParsInfo;
        copy.data = data == null ? null : data.clone();
        copy.timeStamp = timeStamp;
        copy.pos = pos;
        copy.recSize = recSize;
        return copy;
    }
}
