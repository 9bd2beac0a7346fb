/*
 * One channel of a measurement configuration: its fixed description, its selection and enabled
 * flags, and the samples measured for it. A new channel takes its id from
 * MeasurementConfiguration.nextChannelId(). Samples are added with addData and read back by time
 * range or by point in time. Every sample method synchronizes on the channel, so recording and
 * reading may run on different threads.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.data.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A channel of the measurement configuration tree. The type tells how its values are formatted
 * (0 long, 1 double, 2 boolean, 5 date), the data type how they are stored (0 and 1 integer,
 * 2 boolean, 3 text).
 */
public class Channel implements Serializable
{
  static final long serialVersionUID = 1L;

  /** When true, every channel may be displayed, not only the freely displayable ones. */
  public static boolean allChannelsAllowed = false;

  private final int id;
  private final String name;
  private final String path;
  private final int type;
  private final int dataType;
  private final boolean freelyDisplayable;
  private String unit;
  private boolean selected = false;
  private boolean selectedByHand = false;
  private boolean enabled = true;
  /** The measured samples of the channel, in time order. */
  private transient List<Data> samples;

  public Channel(String name, String path, int type, int dataType, String unit, boolean freelyDisplayable)
  {
    this.id = MeasurementConfiguration.nextChannelId();
    this.name = name;
    this.path = path;
    this.type = type;
    this.dataType = dataType;
    this.unit = unit;
    this.freelyDisplayable = freelyDisplayable;
  }

  public int getId()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }

  public String getAliasName()
  {
    return name;
  }

  /**
   * The path of the channel in the tree, its folders joined by "/".
   */
  public String getPath()
  {
    return path;
  }

  public String getToolTipText()
  {
    return path + "/" + name;
  }

  public int getType()
  {
    return type;
  }

  public int getDataType()
  {
    return dataType;
  }

  public String getUnit()
  {
    return unit;
  }

  public void setUnit(String unit)
  {
    this.unit = unit;
  }

  public boolean isFreelyDisplayable()
  {
    return freelyDisplayable;
  }

  public boolean isSelected()
  {
    return selected;
  }

  /**
   * A selection made here counts as made by hand.
   */
  public void setSelected(boolean selected)
  {
    // Deselecting also clears the by-hand flag, so a channel is never by-hand selected without
    // being selected.
    this.selected = selected;
    this.selectedByHand = selected;
  }

  public boolean isSelectedByHand()
  {
    return selectedByHand;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public boolean getIsEnabled()
  {
    return enabled;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  /**
   * Takes back the selection by hand, before a new measurement.
   */
  public void reset()
  {
    // Only the by-hand flag is cleared; the selection itself stays as it is.
    selectedByHand = false;
  }

  /**
   * Adds a measured sample; samples come in time order.
   */
  public synchronized void addData(Data data)
  {
    if (samples == null)
    {
      samples = new ArrayList<Data>();
    }
    samples.add(data);
  }

  /**
   * @return the samples from the time to the time, both included, in time order
   */
  public synchronized List<Data> getData(Date from, Date to)
  {
    // A new list is returned and filled by a full scan, so callers may keep or change it without
    // touching the samples.
    List<Data> result = new ArrayList<Data>();
    if (samples != null)
    {
      for (Data data : samples)
      {
        long time = data.getTimeStamp().getTime();
        if (time >= from.getTime() && time <= to.getTime())
        {
          result.add(data);
        }
      }
    }
    return result;
  }

  /**
   * @return the last sample at or before the time, or null when there is none
   */
  public synchronized Data getDataAt(Date time)
  {
    Data result = null;
    if (samples != null)
    {
      for (Data data : samples)
      {
        // The loop relies on time order and stops at the first later sample. For example, with
        // samples at 100, 200 and 300 ms, time 250 gives the 200 sample and time 50 gives null.
        if (data.getTimeStamp().getTime() > time.getTime())
        {
          break;
        }
        result = data;
      }
    }
    return result;
  }

  public String toString()
  {
    return getAliasName();
  }
}
