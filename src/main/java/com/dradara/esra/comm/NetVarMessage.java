/*
 * Holds one net variable message. The fields are set only by the constructor. The data array is
 * kept as passed, and size, not the array length, gives the number of valid bytes.
 */
package com.dradara.esra.comm;

/**
 * A net variable message on the CAN bus: its CAN id, its data bytes (each an unsigned value in a
 * short) and the time it was received or is to be sent.
 */
public class NetVarMessage {

    private long timeStamp;
    private CanID canID;
    private short[] data;
    private short size;

    /**
     * An empty message, for subclasses that stand for no message.
     */
    protected NetVarMessage() {
        // Uses a null CAN id, an empty data array and size zero, so getCanID returns null for such
        // messages.
        this(0, null, new short[0], (short) 0);
    }

    /**
     * @param size the number of valid bytes of data
     */
    public NetVarMessage(long timeStamp, CanID canID, short[] data, short size) {
        this.timeStamp = timeStamp;
        this.canID = canID;
        this.data = data;
        this.size = size;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public CanID getCanID() {
        return canID;
    }

    public short[] getData() {
        return data;
    }

    public short getSize() {
        return size;
    }
}
