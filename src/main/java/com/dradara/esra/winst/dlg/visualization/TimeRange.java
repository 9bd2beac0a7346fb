/*
 * Immutable start and end pair of dates. getFromTime and getToTime return the very same objects as
 * getStart and getEnd, so either pair of names gives the same result.
 */
package com.dradara.esra.winst.dlg.visualization;

import java.io.Serializable;
import java.util.Date;

/**
 * A range of time, from a start to an end time.
 */
public class TimeRange implements Serializable
{
  static final long serialVersionUID = 1L;

  private final Date start;
  private final Date end;

  public TimeRange(Date start, Date end)
  {
    this.start = start;
    this.end = end;
  }

  public Date getStart()
  {
    return start;
  }

  public Date getEnd()
  {
    return end;
  }

  public Date getFromTime()
  {
    return start;
  }

  public Date getToTime()
  {
    return end;
  }
}
