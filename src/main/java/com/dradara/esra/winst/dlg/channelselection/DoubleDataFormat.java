/*
 * Formats doubles as text in the notation fixed at construction, always with four decimals and
 * English separators.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.measurement.data.DoubleData;

import java.io.Serializable;
import java.util.Locale;

/**
 * Formats floating point values in standard, scientific or engineering notation. Engineering
 * notation keeps the exponent a multiple of three.
 */
public class DoubleDataFormat implements Serializable
{
  static final long serialVersionUID = 1L;

  private final int format;

  /**
   * @param format one of DisplayableChannel.STANDARD, SCIENTIFIC and ENGINEERING_NOTATION
   */
  public DoubleDataFormat(int format)
  {
    this.format = format;
  }

  public int getFormat()
  {
    return format;
  }

  public String format(DoubleData data)
  {
    return format(data.getDoubleValue());
  }

  String format(double value)
  {
    switch (format)
    {
      case DisplayableChannel.SCIENTIFIC:
        // Example: 12345.678 gives "1.2346E+04".
        return String.format(Locale.ENGLISH, "%.4E", value);
      case DisplayableChannel.ENGINEERING_NOTATION:
        // Zero, NaN and infinities have no finite logarithm, so they fall back to plain notation.
        if ((value == 0) || Double.isNaN(value) || Double.isInfinite(value))
        {
          return String.format(Locale.ENGLISH, "%.4f", value);
        }
        // Example: for 12345.678, log10 is about 4.09 and floor(4.09 / 3) = 1, so the exponent is
        // 3 and the text is "12.3457E+03". For 0.005, log10 is about -2.3 and floor(-0.77) = -1,
        // giving exponent -3 and "5.0000E-03".
        int exponent = (int)Math.floor(Math.log10(Math.abs(value)) / 3) * 3;
        return String.format(Locale.ENGLISH, "%.4fE%+03d", value / Math.pow(10, exponent), exponent);
      default:
        return String.format(Locale.ENGLISH, "%.4f", value);
    }
  }
}
