/*
 * Formats integer samples in the notation chosen at construction. Any format other than
 * hexadecimal, binary or date gives plain decimal.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.measurement.data.LongData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats integer values as decimal, hexadecimal or binary numbers, or as dates of the
 * milliseconds they hold.
 */
public class LongDataFormat implements Serializable
{
  static final long serialVersionUID = 1L;

  private final int format;

  /**
   * @param format one of DisplayableChannel.DECIMAL, HEXADECIMAL, BINARY and DATE
   */
  public LongDataFormat(int format)
  {
    this.format = format;
  }

  public int getFormat()
  {
    return format;
  }

  public String format(LongData data)
  {
    long value = data.getLongValue();
    switch (format)
    {
      case DisplayableChannel.HEXADECIMAL:
        // Negative values show their two's complement; for example -1 gives "0xFFFFFFFFFFFFFFFF".
        return "0x" + Long.toHexString(value).toUpperCase();
      case DisplayableChannel.BINARY:
        // Negative values give all 64 bits, with a leading 1.
        return Long.toBinaryString(value);
      case DisplayableChannel.DATE:
        // A new SimpleDateFormat is made on each call and uses the default time zone, so 0 prints
        // the epoch as local time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(value));
      default:
        return Long.toString(value);
    }
  }
}
