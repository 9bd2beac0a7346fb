/*
 * Thrown by RTCService when a clock read gets no answer, a failure status, or too few time words.
 */
package com.dradara.esra.service;

public class RealTimeClockReadErrorException extends Exception {

    public RealTimeClockReadErrorException() {
        super();
    }

    public RealTimeClockReadErrorException(String message) {
        super(message);
    }

    public RealTimeClockReadErrorException(Throwable cause) {
        super(cause);
    }

    public RealTimeClockReadErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
