package com.dradara.esra.winst.internalerror;

/**
 * status listener
 *
 */
public interface StatusListener {
  /**
   * called whenever all boards are initialized
   */
  void onReady();

  /**
   * called whenever the timer ticks, the interval time is set to 1 second
   */
  void onTimerTick();

  /**
   * InternalErrorPanel calls only onReady and onTimerTick, never this method.
   */
  void onStatusChanged();

}
