/*
 * Each constant carries a key from which its menu keys are made by adding a suffix, e.g.
 * EthernetESRA gives .DataLog.Ethernet.Group as its group name and .DataLog.Ethernet.SaveLog as
 * its save log key. The key, the menu key and the menu name are the same string.
 */
package com.dradara.esra.winst.dlg;

/**
 * The menu groups of the data log functions. Each group derives the category keys of its menu
 * entries from its own key.
 */
public enum DlgMenuItemGroup
{
  /** Open and configuration entries that work without a unit. */
  Standard(".DataLog"),
  /** The data log browser of a unit on a direct link. */
  DirectESRA(".DataLog.Direct"),
  /** The data log center of a unit on Ethernet. */
  EthernetESRA(".DataLog.Ethernet"),
  /** Bulk download of the data logs of a unit. */
  BulkDownload(".DataLog.BulkDownload");

  private final String key;

  private DlgMenuItemGroup(String key)
  {
    this.key = key;
  }

  public String getKey()
  {
    return key;
  }

  /**
   * Same as getKey, as is getMenuName.
   */
  public String getMenuKey()
  {
    return key;
  }

  public String getMenuName()
  {
    return key;
  }

  public String getGroupName()
  {
    return key + ".Group";
  }

  public String getPrimaryGroup()
  {
    return key + ".Primary";
  }

  public String getSecondaryGroup()
  {
    return key + ".Secondary";
  }

  public String getSaveConfigurationKey()
  {
    return key + ".SaveConfiguration";
  }

  public String getSaveLogKey()
  {
    return key + ".SaveLog";
  }
}
