/*
 * Immutable pair of bounds for a value axis. getRangeHeight gives their span: lower -5 and upper
 * 15 give 20, and the span is negative when upper lies below lower.
 */
package com.dradara.esra.winst.dlg.visualization;

import java.io.Serializable;

/**
 * A range of values, from a lower to an upper value.
 */
public class Range implements Serializable
{
  static final long serialVersionUID = 1L;

  private final double lowerValue;
  private final double upperValue;

  public Range(double lowerValue, double upperValue)
  {
    this.lowerValue = lowerValue;
    this.upperValue = upperValue;
  }

  public double getLowerValue()
  {
    return lowerValue;
  }

  public double getUpperValue()
  {
    return upperValue;
  }

  /**
   * @return the upper value less the lower value
   */
  public double getRangeHeight()
  {
    return upperValue - lowerValue;
  }
}
