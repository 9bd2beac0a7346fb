/*
 * Receives a clock time read and sets or reports a busy flag.
 */
package com.dradara.esra.winst.rtc;

import java.util.Date;

public interface RTCClockListener {
    public void setTime(Date time);
    public void setBusy(boolean state);
    public boolean isBusy();
}
