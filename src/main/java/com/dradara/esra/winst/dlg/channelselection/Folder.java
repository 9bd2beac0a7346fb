/*
 * Stores a bundle name, a key and an id. The key is passed to the superclass as the user object,
 * and toString resolves it through the bundle on every call.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.util.KBResourceBundle;

/**
 * A folder of the channel tree. Its name is a resource key, so it follows the language.
 */
public class Folder extends MeasurementTreeNode
{
  static final long serialVersionUID = 1L;

  private final String bundle;
  private final String key;
  private final int id;

  public Folder(String bundle, String key, int id)
  {
    super(key);
    this.bundle = bundle;
    this.key = key;
    this.id = id;
  }

  public String toString()
  {
    return KBResourceBundle.getBundle(bundle).getString(key);
  }
}
