package com.dradara.esra.winst.dlg.channelselection;

import java.io.Serializable;
import java.util.Vector;

/**
 * The persisted setup of one display window of a configuration: its diagrams.
 */
public class DisplayWindowProperties implements Serializable
{
  static final long serialVersionUID = 1L;

  private final Vector<Object> diagrams = new Vector<Object>();

  /**
   * The diagrams of the window, in display order. A window without diagrams is not shown.
   */
  public Vector<Object> getDiagrams()
  {
    return diagrams;
  }
}
