/*
 * Tracks the one data log session through static state: a configuration kept in
 * DlgConfigurationHolder and an option number. canStart reports whether a new session may begin,
 * setConfiguration begins one, and unregister clears both the configuration and the option.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.esra.winst.dlg.channelselection.DlgConfiguration;

/**
 * The running data log session: its configuration and the data log option chosen for it. Only
 * one session runs at a time.
 */
public class DlgSession
{
  private static int option = 0;

  /**
   * A new session can start only when no configuration is open.
   */
  public static boolean canStart()
  {
    // The check passes only until setConfiguration stores a non-null configuration, and passes
    // again once unregister has cleared it.
    return DlgConfigurationHolder.getConfiguration() == null;
  }

  /**
   * Selects the data log option a new session starts with.
   */
  public static void setDefaultOption(int defaultOption)
  {
    option = defaultOption;
  }

  public static void setConfiguration(DlgConfiguration configuration)
  {
    DlgConfigurationHolder.setConfiguration(configuration);
  }

  /**
   * Ends the session: its configuration is dropped and the option goes back to the default.
   */
  public static void unregister()
  {
    DlgConfigurationHolder.setConfiguration(null);
    option = 0;
  }
}
