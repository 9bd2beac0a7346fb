/*
 * Holds the shared time state of one display window: the shown time range and the time cursor,
 * plus the transmitters of its plots. Both setters store the new value first and then call
 * notifyDate on every TimeListener yielded by the inherited elements method, so a listener can
 * read the new state through the getters.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;
import com.dradara.util.Transmitter;

import java.util.Date;
import java.util.Vector;

/**
 * The transmitter of one display window: it knows the window's properties and panel, the time
 * range shown by its plots, the time cursor they share and the transmitters of its plots.
 */
public class VisualizationTransmitter extends Transmitter
{
  private final DisplayWindowProperties visualization;
  private final DisplayWindowPanel parentComponent;
  private final Vector<DisplayTransmitter> displayList = new Vector<DisplayTransmitter>();
  private TimeRange timeRange;
  private Date cursorTime;

  public VisualizationTransmitter(DisplayWindowProperties visualization, DisplayWindowPanel parentComponent, TimeRange timeRange)
  {
    this.visualization = visualization;
    this.parentComponent = parentComponent;
    this.timeRange = timeRange;
    // The cursor starts at the start of the first range; a null range throws NullPointerException
    // here.
    this.cursorTime = timeRange.getStart();
  }

  public DisplayWindowProperties getVisualization()
  {
    return visualization;
  }

  public DisplayWindowPanel getParentComponent()
  {
    return parentComponent;
  }

  /**
   * @return the transmitters of the plots of the window, the main plot first
   */
  public Vector<DisplayTransmitter> getDisplayList()
  {
    // The live Vector is returned, not a copy, so callers fill it and see each other's changes.
    return displayList;
  }

  public TimeRange getTimeRange()
  {
    return timeRange;
  }

  /**
   * Shows another time range in every plot of the window.
   */
  public void setTimeRange(TimeRange timeRange)
  {
    this.timeRange = timeRange;
    for (TimeListener listener : elements(TimeListener.class))
    {
      // A range change leaves the cursor where it was, so listeners receive the current cursor
      // time as the old one.
      listener.notifyDate(cursorTime);
    }
  }

  public Date getCursorTime()
  {
    return cursorTime;
  }

  /**
   * Moves the time cursor and tells the time listeners the time it had before.
   */
  public void setCursorTime(Date cursorTime)
  {
    Date oldTime = this.cursorTime;
    this.cursorTime = cursorTime;
    for (TimeListener listener : elements(TimeListener.class))
    {
      listener.notifyDate(oldTime);
    }
  }
}
