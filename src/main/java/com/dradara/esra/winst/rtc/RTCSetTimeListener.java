package com.dradara.esra.winst.rtc;

import java.util.Date;

/**
 * Requests to set or read the real time clock of a node, and to cancel.
 */
public interface RTCSetTimeListener {
    public void setRealTime(Date newdate, int nodeNumber);
    public void cancel();
    public void readTime(int nodeNumber);
}
