/*
 * Keeps the configuration of the running data log session in a static field that only classes of
 * this package can set.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.esra.winst.dlg.channelselection.DlgConfiguration;

/**
 * Holds the data log configuration of the running data log session.
 */
public class DlgConfigurationHolder
{
  /**
   * Null until a class of this package sets a configuration.
   */
  private static DlgConfiguration configuration = null;

  /**
   * @return the configuration of the session, or null when none is open
   */
  public static DlgConfiguration getConfiguration()
  {
    return configuration;
  }

  static void setConfiguration(DlgConfiguration dlgConfiguration)
  {
    configuration = dlgConfiguration;
  }
}
