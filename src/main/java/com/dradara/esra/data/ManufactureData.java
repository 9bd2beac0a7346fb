/*
 * Holds the manufacturing record of one board as a set of mutable properties: its kind, its node
 * number and three text fields. Every field can be changed at any time, and none is checked for
 * format.
 */
package com.dradara.esra.data;

import com.dradara.data.IData;

/**
 * The manufacturing data stored on a board: STN number, serial number and board revision, for
 * the node the board sits at.
 */
public class ManufactureData implements IData {

    /** Which part of a unit the data describes. */
    public enum Type {
        /**
         * Used as the default kind when none is set.
         */
        GENERAL,
        BASE_BOARD,
        EXTENSION_BOARD
    }

    /**
     * Starts as GENERAL, so a new record has a kind until setType is called, and it becomes null
     * only if null is passed in.
     */
    private Type type = Type.GENERAL;
    /**
     * A primitive short, so an unset node reads as 0.
     */
    private short node;
    /**
     * The text fields stay null until set and are not checked for format.
     */
    private String stn;
    private String serialNumber;
    private String boardRevision;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public short getNode() {
        return node;
    }

    public void setNode(short node) {
        this.node = node;
    }

    public String getStn() {
        return stn;
    }

    public void setStn(String stn) {
        this.stn = stn;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBoardRevision() {
        return boardRevision;
    }

    public void setBoardRevision(String boardRevision) {
        this.boardRevision = boardRevision;
    }
}
