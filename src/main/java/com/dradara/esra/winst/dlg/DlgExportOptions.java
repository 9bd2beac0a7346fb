/*
 * Holds the text export settings as static state shared by every export: a licence check for the
 * enhanced export and the column separator, which is a semicolon by default.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.esra.winst.WinstContext;
import com.dradara.licensing.LicenseManager;

/**
 * The options of the text export of data logs. The separator of the columns can be chosen; the
 * enhanced export, which offers that choice, needs the full data log licence.
 */
public class DlgExportOptions
{
  private static String separator = ";";

  /**
   * @return whether the licence allows the enhanced export
   */
  public static boolean isEnhancedExportEnabled()
  {
    // Enabled when the licence manager reports a level of 4 or more for plug-in 25 in this
    // application's licence context.
    return LicenseManager.getInstance().getPluginLevel(25, WinstContext.getLicenseContext()) >= 4;
  }

  public static String getSeparator()
  {
    return separator;
  }

  public static void setSeparator(String newSeparator)
  {
    // Stored as given, with no check for null or empty.
    separator = newSeparator;
  }
}
