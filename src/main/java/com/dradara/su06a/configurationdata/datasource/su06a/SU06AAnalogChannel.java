/*
 * Holds the fixed settings of an analog input, all given at construction and never changed. It
 * registers with the base class as channel type 1 whatever its transformation flag, while
 * getChannelTypeForDataStore derives a separate value from that flag.
 */
package com.dradara.su06a.configurationdata.datasource.su06a;

/**
 * An analog input of an SU06A unit, with its group, its linear ("normal") transformation, its SI
 * unit transformation and the factor of its PT1 filter.
 */
public class SU06AAnalogChannel extends SU06AChannel {

    /**
     * The key of this channel's group in SU06ADataSource.getAnalogGroups; nothing here checks that
     * such a group exists.
     */
    private final int groupId;
    private final boolean normalTransformation;
    /**
     * Factor and offset of the linear transformation; they are kept even when normalTransformation
     * is false.
     */
    private final double normalFactor;
    private final double normalOffset;
    private final boolean hasSITransformation;
    /**
     * Stored as given; no range is checked here.
     */
    private final double pt1Factor;

    public SU06AAnalogChannel(int id, String name, String unit, SU06ADataSource dataSource, int channelId, String description,
            int groupId, boolean normalTransformation, double normalFactor, double normalOffset, boolean hasSITransformation,
            double pt1Factor) {
        super(id, name, unit, 1, dataSource, channelId, description);
        this.groupId = groupId;
        this.normalTransformation = normalTransformation;
        this.normalFactor = normalFactor;
        this.normalOffset = normalOffset;
        this.hasSITransformation = hasSITransformation;
        this.pt1Factor = pt1Factor;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * How a value is kept in the data store: as a 32-bit integer (0) while raw, as a double (1)
     * once transformed.
     */
    public int getChannelTypeForDataStore() {
        return normalTransformation ? 1 : 0;
    }

    public boolean isNormalTransformation() {
        return normalTransformation;
    }

    public double getNormalFactor() {
        return normalFactor;
    }

    public double getNormalOffset() {
        return normalOffset;
    }

    public boolean isHasSITransformation() {
        return hasSITransformation;
    }

    public double getPt1Factor() {
        return pt1Factor;
    }
}
