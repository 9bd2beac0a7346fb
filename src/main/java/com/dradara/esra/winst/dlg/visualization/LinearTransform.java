/*
 * Maps between plot values and times and the pixels of an area of the given size, with valueToY
 * and yToValue, and timeToX and xToTime, as inverse pairs up to rounding.
 */
package com.dradara.esra.winst.dlg.visualization;

import java.awt.Dimension;
import java.util.Date;

/**
 * Maps a value range linearly onto the height of a graph area, the upper value at the top, and a
 * time range linearly onto its width, the start at the left.
 */
public class LinearTransform implements CoordinateTransform
{
  private final Range valueRange;
  private final TimeRange timeRange;
  private final Dimension size;

  public LinearTransform(Range valueRange, TimeRange timeRange, Dimension size)
  {
    this.valueRange = valueRange;
    this.timeRange = timeRange;
    this.size = size;
  }

  @Override
  public int valueToY(double value)
  {
    // Example: range 0 to 100 over 200 pixels maps 75 to (100-75)*200/100 = 50, so larger values
    // sit higher.
    return (int)Math.round((valueRange.getUpperValue() - value) * size.height / valueRange.getRangeHeight());
  }

  @Override
  public double yToValue(int y)
  {
    return valueRange.getUpperValue() - ((double)y * valueRange.getRangeHeight() / size.height);
  }

  @Override
  public int timeToX(Date time)
  {
    // Example: 10 seconds over 500 pixels puts a sample 2 seconds after the start at
    // 2000*500/10000 = 100.
    return (int)Math.round((double)(time.getTime() - timeRange.getStart().getTime()) * size.width / timeSpan());
  }

  @Override
  public Date xToTime(int x)
  {
    return new Date(timeRange.getStart().getTime() + Math.round((double)x * timeSpan() / size.width));
  }

  @Override
  public Date toDate(int x)
  {
    // The same as xToTime; callers in GraphicPanel use this name.
    return xToTime(x);
  }

  private long timeSpan()
  {
    return timeRange.getEnd().getTime() - timeRange.getStart().getTime();
  }
}
