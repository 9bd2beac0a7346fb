package com.dradara.esra.winst.dlg.visualization;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Receives the measured samples of the selected channels of a configuration and keeps the data
 * files they are stored in.
 */
public class MeasuredDataOutputStream
{
  private final Vector<Object> channelNodes = new Vector<Object>();
  private final Vector<File> files = new Vector<File>();
  private int sampleCount = 0;

  /**
   * @param channelNodes the tree nodes of the channels that are measured
   */
  public MeasuredDataOutputStream(Enumeration channelNodes)
  {
    while (channelNodes.hasMoreElements())
    {
      this.channelNodes.add(channelNodes.nextElement());
    }
  }

  /**
   * The number of data files of the measurement.
   */
  public int getFileCount()
  {
    return files.size();
  }

  /**
   * The number of samples measured so far.
   */
  public int getSampleCount()
  {
    return sampleCount;
  }
}
