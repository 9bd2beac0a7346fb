/*
 * Holds the descriptor's file information lines and the train position. The line vector is created
 * here and filled by callers through getFileInfo.
 */
package com.dradara.esra.winst.eepdescriptor.data;

import com.dradara.data.PositionInfoDataContainer;

import java.util.Vector;

/**
 * The header of an EEP descriptor: its file information lines and the position of the train the
 * data is read from.
 */
public class Header {

    private final Vector<String> fileInfo = new Vector<String>();
    /**
     * Null until setPositionInfo is called.
     */
    private PositionInfoDataContainer positionInfo = null;

    public Vector<String> getFileInfo() {
        return fileInfo;
    }

    public PositionInfoDataContainer getPositionInfo() {
        return positionInfo;
    }

    public void setPositionInfo(PositionInfoDataContainer positionInfo) {
        this.positionInfo = positionInfo;
    }
}
