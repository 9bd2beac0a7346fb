/*
 * Callback contract for a real-time clock read: one method delivers the unit's time paired with
 * the local time, and three split failures into timeouts, communication errors and any other
 * exception.
 */
package com.dradara.esra.winst.rtc;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;

import java.util.Date;

/**
 * Is told the time read from a unit's real-time clock, with the time of this computer when it
 * arrived, and the errors of reading it.
 */
public interface TimeUpdateListener {

    void onTimeUpdate(Date esradate, Date sysdate);

    void onTimeout(TimeoutException e);

    void onCommunicationError(CommunicationException e);

    void onException(Exception e);
}
