/*
 * Tracks the last, the smallest and the largest sample of one channel as samples arrive through
 * add, comparing them by their double values.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.data.Data;
import com.dradara.measurement.data.DrawableData;

/**
 * What a measurement stream knows of the data of one channel: the last, the smallest and the
 * largest value measured.
 */
public class ChannelInfo
{
  /**
   * All three fields are null until the first add.
   */
  private Data lastData;
  private Data minData;
  private Data maxData;

  public Data getLastData()
  {
    return lastData;
  }

  public Data getMinData()
  {
    return minData;
  }

  public Data getMaxData()
  {
    return maxData;
  }

  /**
   * Takes a new sample as the last one, and as the smallest or largest where it is.
   */
  void add(DrawableData data)
  {
    lastData = data;
    // The comparison is strict, so a tie keeps the earlier sample: values 3, 1, 1 keep the first 1
    // as the smallest. The cast holds because add stores only DrawableData.
    if ((minData == null) || (data.getValueAsDouble() < ((DrawableData)minData).getValueAsDouble()))
    {
      minData = data;
    }
    if ((maxData == null) || (data.getValueAsDouble() > ((DrawableData)maxData).getValueAsDouble()))
    {
      maxData = data;
    }
  }
}
