/*
 * Thrown by RTCService.setRealTime when there is no answer, or a status other than 0 and 1.
 */
package com.dradara.esra.service;

public class RealTimeClockSetException extends Exception {

    public RealTimeClockSetException() {
        super();
    }

    public RealTimeClockSetException(String message) {
        super(message);
    }

    public RealTimeClockSetException(Throwable cause) {
        super(cause);
    }

    public RealTimeClockSetException(String message, Throwable cause) {
        super(message, cause);
    }
}
