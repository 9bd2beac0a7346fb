/*
 * Shifts the x pixels of a LinearTransform by a scroll offset, which starts at 0. Both conversions
 * apply it in opposite directions, so they stay inverse to each other.
 */
package com.dradara.esra.winst.dlg.visualization;

import java.awt.Dimension;
import java.util.Date;

/**
 * A linear transform of a graph area that is wider than its view and scrolled: the x pixels are
 * shifted by the scroll offset.
 */
public class ZoomedTransform extends LinearTransform
{
  private int offset = 0;

  public ZoomedTransform(Range valueRange, TimeRange timeRange, Dimension size)
  {
    super(valueRange, timeRange, size);
  }

  /**
   * @param offset the number of pixels the view is scrolled to the right
   */
  public void setOffset(int offset)
  {
    this.offset = offset;
  }

  @Override
  public int timeToX(Date time)
  {
    // With offset 200, a time the base places at 550 maps to 350, and xToTime(350) asks the base
    // for 550.
    return super.timeToX(time) - offset;
  }

  @Override
  public Date xToTime(int x)
  {
    return super.xToTime(x + offset);
  }
}
