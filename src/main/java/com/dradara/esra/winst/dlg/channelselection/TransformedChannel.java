/*
 * Keeps a factor, an offset, an on/off switch and a cached flag. The setters only store values.
 * isTransformed reports what updateTransformation last worked out, so updateTransformation has to
 * be called after factor, offset or the switch change.
 */
package com.dradara.esra.winst.dlg.channelselection;

/**
 * A channel whose values are shown transformed linearly: value * factor + offset. The
 * transformation can be switched on and off; it counts as applied only when it is switched on and
 * changes the values.
 */
public class TransformedChannel extends Channel
{
  static final long serialVersionUID = 1L;

  private double factor = 1;
  private double offset = 0;
  private boolean transformation = false;
  /**
   * False until updateTransformation has run.
   */
  private boolean transformed = false;

  public TransformedChannel(String name, String path, int type, int dataType, String unit, boolean freelyDisplayable)
  {
    super(name, path, type, dataType, unit, freelyDisplayable);
  }

  public double getFactor()
  {
    return factor;
  }

  public double getOffset()
  {
    return offset;
  }

  public void setTransformation(double factor, double offset)
  {
    this.factor = factor;
    this.offset = offset;
  }

  /**
   * @return whether the transformation is switched on
   */
  public boolean getTransformation()
  {
    return transformation;
  }

  public void setTransformation(boolean transformation)
  {
    this.transformation = transformation;
  }

  /**
   * Works out whether the transformation is applied, after factor, offset or the switch changed.
   */
  public void updateTransformation()
  {
    // Example: with the switch on, factor 1 and offset 0 give false because the values are
    // unchanged; factor 2 gives true.
    transformed = transformation && ((factor != 1) || (offset != 0));
  }

  public boolean isTransformed()
  {
    return transformed;
  }
}
