/*
 * Thrown by RTCService.setRealTime when the unit answers status 1, meaning the time is out of the
 * clock's range.
 */
package com.dradara.esra.service;

public class RealTimeClockRangeException extends Exception {

    public RealTimeClockRangeException() {
        super();
    }

    public RealTimeClockRangeException(String message) {
        super(message);
    }

    public RealTimeClockRangeException(Throwable cause) {
        super(cause);
    }

    public RealTimeClockRangeException(String message, Throwable cause) {
        super(message, cause);
    }
}
