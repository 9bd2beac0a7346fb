package com.dradara.esra.winst.unitinfo;

/**
 * The listener interface for receiving UnitInfoRequest events.
 *
 */
public interface UnitInfoRequestListener
{
  /**
   * Called if the the start of a unit information process is requested.
   */
  void onStartRequested();

  /**
   * Called if the the stop of a unit information process is requested.
   */
  void onStopRequested();
}
