package com.dradara.esra.winst.dlg.visualization;

import com.dradara.data.Data;

/**
 * What a measurement stream knows of the data of one channel: the last, the smallest and the
 * largest value measured.
 */
public class ChannelInfo
{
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
}
