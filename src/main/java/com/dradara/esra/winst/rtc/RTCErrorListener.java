/*
 * Receives RTC failures of three kinds: timeouts, communication errors and service errors given as
 * message text.
 */
package com.dradara.esra.winst.rtc;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;

public interface RTCErrorListener {
    public void onTimeout(TimeoutException e);
    public void onCommunicationError(CommunicationException e);
    public void onServiceError(String message);
}
