/*
 * Immutable holder of the byte count that CANConnection passes when it opens a mailbox for a CAN
 * id.
 */
package com.dradara.esra.comm.directcan;

/**
 * What a CAN mailbox of an adapter is opened for: the number of bytes of its net variable.
 */
public class MailboxInfo {

    private final int size;

    public MailboxInfo(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
