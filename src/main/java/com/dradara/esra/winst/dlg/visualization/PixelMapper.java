/*
 * Converts one sample to a pixel row of its curve's plot in two steps through the curve's
 * transformer: the raw value becomes the displayed value, and that value becomes a pixel.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.esra.winst.dlg.channelselection.DisplayTransformer;
import com.dradara.measurement.data.DrawableData;

/**
 * Maps measured samples to the pixel rows of a plot.
 */
public class PixelMapper
{
  /**
   * @return the pixel row of the sample, scaled by the transformer of its curve
   */
  public static int toPixel(DisplayTransformer transformer, DrawableData data)
  {
    return transformer.toPixel(transformer.transform(data.getValueAsDouble()));
  }
}
