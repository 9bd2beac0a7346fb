/*
 * Converts in both directions between graph coordinates (value, time) and pixel coordinates (y,
 * x).
 */
package com.dradara.esra.winst.dlg.visualization;

import java.util.Date;

/**
 * Maps values and times of a graph to pixels and back. Pixel y grows downwards.
 */
public interface CoordinateTransform extends TimeTransform
{
  int valueToY(double value);

  double yToValue(int y);

  int timeToX(Date time);

  Date xToTime(int x);
}
