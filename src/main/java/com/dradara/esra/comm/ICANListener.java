package com.dradara.esra.comm;

/**
 * Receives the net variable messages of the CAN ids it was registered for.
 */
public interface ICANListener {

    /**
     * A net variable message arrived.
     */
    void receive(NetVarMessage message);

    /**
     * A raw frame of CAN messages arrived (16 byte header, then per message 4 bytes time stamp,
     * 2 bytes CAN id, 1 byte length and the data).
     */
    void receive(byte[] frame);
}
