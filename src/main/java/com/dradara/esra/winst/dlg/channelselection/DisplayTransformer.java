/*
 * Turns measured values into displayed values with a linear scale, and displayed values into pixel
 * rows and back through a plot's coordinate transform. transform multiplies by the factor and then
 * adds the offset. toPixel and the ValueTransform from getValueTransform both go through the
 * coordinate transform. That transform is only there once setCoordinateTransform has been called,
 * because the field starts null in a new instance and comes back null after deserialization.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.esra.winst.dlg.visualization.CoordinateTransform;

import java.io.Serializable;

/**
 * The scaling of a curve in a plot: a measured value v is displayed at v * factor + offset, and
 * the displayed value is mapped to a pixel by the coordinate transform of the plot.
 */
public class DisplayTransformer implements Serializable
{
  static final long serialVersionUID = 1L;

  /**
   * Maps displayed values to pixels and back.
   */
  public interface ValueTransform
  {
    int toPixel(double value);

    double toValue(int pixel);
  }

  private double factor = 1;
  private double offset = 0;
  /**
   * Transient, so a deserialized transformer has no coordinate transform until
   * setCoordinateTransform is called again.
   */
  private transient CoordinateTransform coordinateTransform;

  public DisplayTransformer(double factor, double offset)
  {
    this.factor = factor;
    this.offset = offset;
  }

  public double getFactor()
  {
    return factor;
  }

  public void setFactor(double factor)
  {
    this.factor = factor;
  }

  public double getOffset()
  {
    return offset;
  }

  public void setOffset(double offset)
  {
    this.offset = offset;
  }

  public void setCoordinateTransform(CoordinateTransform coordinateTransform)
  {
    this.coordinateTransform = coordinateTransform;
  }

  /**
   * @return the value multiplied by the factor, without the offset
   */
  public double applyFactor(double value)
  {
    return value * factor;
  }

  /**
   * @return the displayed value of a measured value
   */
  public double transform(double value)
  {
    // Example: with factor 2 and offset 5, the value 3 gives 3 * 2 + 5 = 11.
    return applyFactor(value) + offset;
  }

  /**
   * @return the pixel row of a displayed value
   */
  public int toPixel(double displayedValue)
  {
    // Neither factor nor offset is applied here, so the caller passes a value that transform has
    // already produced.
    return coordinateTransform.valueToY(displayedValue);
  }

  /**
   * @return the mapping between displayed values and pixel rows of the plot
   */
  public ValueTransform getValueTransform()
  {
    // The anonymous transform reads the field on every call, so a coordinate transform set later
    // is also used by a transform handed out earlier.
    return new ValueTransform()
    {
      @Override
      public int toPixel(double value)
      {
        return coordinateTransform.valueToY(value);
      }

      @Override
      public double toValue(int pixel)
      {
        return coordinateTransform.yToValue(pixel);
      }
    };
  }
}
