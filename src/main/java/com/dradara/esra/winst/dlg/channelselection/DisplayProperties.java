/*
 * Stores the serializable setup of one plot. The constructor wraps each Channel in a
 * DisplayableChannel numbered in order. The plot keeps a shared scaling and a separate scaling for
 * each curve, made on demand. The size fields and dividerLocation are public and are set directly
 * by callers.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.esra.winst.dlg.visualization.Range;
import com.dradara.esra.winst.dlg.visualization.TimeRange;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The persisted setup of one plot of a display window: its curves, whether it is an analog or a
 * digital plot, its ranges and cursors, the scaling of its curves and the sizes of its parts.
 */
public class DisplayProperties implements Serializable
{
  static final long serialVersionUID = 1L;

  public int channelListSize;
  public boolean channelListVisibility = true;
  public Dimension graphicAreaSize;
  public Dimension panelSize;
  public int dividerLocation = -1;

  private final Vector channels = new Vector();
  private final boolean analog;
  private TimeRange timeRange;
  /**
   * A plot starts with a value range from 0 to 100 until setValueRange replaces it.
   */
  private Range valueRange = new Range(0, 100);
  private Vector cursors = new Vector();
  private final DisplayTransformer globalTransformer = new DisplayTransformer(1, 0);
  private final Hashtable<DisplayableChannel, DisplayTransformer> transformers = new Hashtable<DisplayableChannel, DisplayTransformer>();
  private final Vector scaleChannels = new Vector();

  /**
   * @param channels the channels of the plot, each becomes a curve
   * @param analog whether the plot draws analog curves, or digital ones
   */
  public DisplayProperties(Vector<Channel> channels, boolean analog)
  {
    this.analog = analog;
    for (Channel channel : channels)
    {
      // The index passed is the count before adding, so the curves are numbered 0, 1, 2 in the
      // order of the given vector.
      this.channels.add(new DisplayableChannel(channel, this.channels.size()));
    }
  }

  public boolean isAnalog()
  {
    return analog;
  }

  /**
   * @return the curves of the plot, DisplayableChannel objects in display order
   */
  public Vector getChannels()
  {
    return channels;
  }

  public TimeRange getTimeRange()
  {
    return timeRange;
  }

  public void setTimeRange(TimeRange timeRange)
  {
    this.timeRange = timeRange;
  }

  public Range getValueRange()
  {
    return valueRange;
  }

  public void setValueRange(Range valueRange)
  {
    this.valueRange = valueRange;
  }

  public Vector getCursors()
  {
    return cursors;
  }

  public void setCursors(Vector cursors)
  {
    this.cursors = cursors;
  }

  /**
   * @return the scaling shared by the curves that are not scaled on their own
   */
  public DisplayTransformer getGlobalTransformer()
  {
    return globalTransformer;
  }

  /**
   * @return the scaling of the curve; a curve gets its own, starting from the shared one, the first
   *         time it is asked for
   */
  public DisplayTransformer getTransformer(DisplayableChannel channel)
  {
    DisplayTransformer transformer = transformers.get(channel);
    if (transformer == null)
    {
      // The new scaling copies the shared factor and offset at this moment. A later change to the
      // shared scaling does not reach curves that already have their own.
      transformer = new DisplayTransformer(globalTransformer.getFactor(), globalTransformer.getOffset());
      transformers.put(channel, transformer);
    }
    return transformer;
  }

  /**
   * Sets the factor and offset of the curve's scaling.
   */
  public void applyTransformation(DisplayableChannel channel, double factor, double offset)
  {
    // The curve's own scaling is created first if needed, so the shared scaling is never changed
    // here.
    DisplayTransformer transformer = getTransformer(channel);
    transformer.setFactor(factor);
    transformer.setOffset(offset);
  }

  /**
   * @return true when a curve is scaled otherwise than the shared scaling
   */
  public boolean hasIndividualScaling()
  {
    for (DisplayTransformer transformer : transformers.values())
    {
      // Asking for a scaling alone adds an entry equal to the shared one, which does not count.
      // For example, with shared factor 1 and offset 0, applyTransformation(c, 2, 0) makes this
      // return true.
      if (transformer.getFactor() != globalTransformer.getFactor() || transformer.getOffset() != globalTransformer.getOffset())
      {
        return true;
      }
    }
    return false;
  }

  /**
   * @return the curves whose own scale is shown beside the plot
   */
  public Vector getScaleChannels()
  {
    return scaleChannels;
  }
}
