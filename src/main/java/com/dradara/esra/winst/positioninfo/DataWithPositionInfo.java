/*
 * Wraps a board's position information container so it can be passed and serialized wherever
 * recorded data items are expected; it only hands back the container it was given.
 */
package com.dradara.esra.winst.positioninfo;

import com.dradara.data.IData;
import com.dradara.data.PositionInfoDataContainer;

import java.io.Serializable;

/**
 * The position information of a board as recorded data.
 */
public class DataWithPositionInfo implements IData, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as given, null included; serializing this object serializes the container with it.
     */
    private final PositionInfoDataContainer posInfo;

    public DataWithPositionInfo(PositionInfoDataContainer posInfo) {
        this.posInfo = posInfo;
    }

    public PositionInfoDataContainer getPosInfo() {
        return posInfo;
    }
}
