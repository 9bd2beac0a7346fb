/*
 * Checked exception carrying just a message, for a node that has no real-time clock service.
 */
package com.dradara.esra.winst.rtc;

/**
 * The node has no real-time clock service.
 */
public class RTCServiceNotSupportedException extends Exception {

    public RTCServiceNotSupportedException(String message) {
        super(message);
    }
}
