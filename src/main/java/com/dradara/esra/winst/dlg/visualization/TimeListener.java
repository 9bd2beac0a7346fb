package com.dradara.esra.winst.dlg.visualization;

import java.util.Date;

/**
 * Listener of the time of the measurement.
 */
public interface TimeListener
{
  /**
   * Called when the time of the measurement changed.
   *
   * @param oldTime the time before the change
   */
  void notifyDate(Date oldTime);
}
