/*
 * Collects measured samples. write hands each sample to its channel, keeps a ChannelInfo per
 * channel, and tracks the number of samples and the earliest and latest time stamp. The channel
 * nodes of the enumeration are copied once in the constructor. release clears the nodes, the
 * channel infos and the files and sets the count back to zero, so the next write sets the first
 * and last time anew.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.measurement.data.DrawableData;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Receives the measured samples of the selected channels of a configuration and keeps the data
 * files they are stored in, the time span of the measurement and what is known of each channel.
 */
public class MeasuredDataOutputStream
{
  private final Vector<Object> channelNodes = new Vector<Object>();
  private final Vector<File> files = new Vector<File>();
  /**
   * Holds an entry only for a channel that got at least one sample; getChannelInfo returns null
   * for the others.
   */
  private final Hashtable<Channel, ChannelInfo> channelInfos = new Hashtable<Channel, ChannelInfo>();
  private int sampleCount = 0;
  private long firstTime = 0L;
  private long lastTime = 0L;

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

  /**
   * @return the time of the first sample, in milliseconds
   */
  public long getFirstTime()
  {
    return firstTime;
  }

  /**
   * @return the time of the last sample, in milliseconds
   */
  public long getLastTime()
  {
    return lastTime;
  }

  /**
   * @return what is known of the data of the channel, or null if it was not measured
   */
  public ChannelInfo getChannelInfo(Channel channel)
  {
    return channelInfos.get(channel);
  }

  /**
   * Takes a measured sample of a channel: the channel keeps it, and the stream counts it.
   */
  public synchronized void write(Channel channel, DrawableData data)
  {
    channel.addData(data);
    ChannelInfo info = channelInfos.get(channel);
    if (info == null)
    {
      channelInfos.put(channel, info = new ChannelInfo());
    }
    info.add(data);
    long time = data.getTimeStamp().getTime();
    // The first sample sets both times outright and later ones only widen the span, so samples out
    // of order still give the earliest and latest. Example: stamps 500, 300 and 800 give first 300
    // and last 800.
    firstTime = (sampleCount == 0) ? time : Math.min(firstTime, time);
    lastTime = (sampleCount == 0) ? time : Math.max(lastTime, time);
    sampleCount++;
  }

  /**
   * Drops the channels, the channel data and the data files of the stream.
   */
  public void release()
  {
    channelNodes.clear();
    channelInfos.clear();
    for (File file : files)
    {
      // A file that cannot be deleted does not stop release; File.delete reports failure only
      // through its return value.
      file.delete();
    }
    files.clear();
    sampleCount = 0;
  }
}
