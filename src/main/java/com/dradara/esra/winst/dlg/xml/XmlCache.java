/*
 * Process-wide singleton map from file path to what was read from it; as a Hashtable it
 * synchronizes every access and rejects null keys and values.
 */
package com.dradara.esra.winst.dlg.xml;

import java.util.Hashtable;

/**
 * Keeps what was read from XML measurement files by file path, so that a file is read once while
 * several parts need it. It is cleared when the reading is over.
 */
public class XmlCache extends Hashtable<String, Object>
{
  private static final XmlCache cache = new XmlCache();

  public static XmlCache getCache()
  {
    return cache;
  }
}
