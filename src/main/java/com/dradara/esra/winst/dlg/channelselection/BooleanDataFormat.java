/*
 * Turns a boolean into a string in the style its format number selects from the DisplayableChannel
 * constants; the instance is serializable and its format cannot change.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.measurement.data.BooleanData;

import java.io.Serializable;

/**
 * Formats boolean values as true/false, 1/0 or on/off.
 */
public class BooleanDataFormat implements Serializable
{
  static final long serialVersionUID = 1L;

  private final int format;

  /**
   * @param format one of DisplayableChannel.TRUE_FALSE, ONE_NULL and ON_OFF
   */
  public BooleanDataFormat(int format)
  {
    this.format = format;
  }

  public int getFormat()
  {
    return format;
  }

  public String format(BooleanData data)
  {
    return format(data.getBooleanValue());
  }

  String format(boolean value)
  {
    switch (format)
    {
      case DisplayableChannel.ONE_NULL:
        return value ? "1" : "0";
      case DisplayableChannel.ON_OFF:
        return value ? "on" : "off";
      // Any number other than ONE_NULL and ON_OFF, including TRUE_FALSE, gives "true" or "false".
      default:
        return value ? "true" : "false";
    }
  }
}
