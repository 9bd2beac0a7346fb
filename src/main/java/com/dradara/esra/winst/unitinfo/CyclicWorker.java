/*
 * Background task that adds a way to start reading once or repeatedly, passing the choice on to
 * startAsync of BackgroundTask.
 */
package com.dradara.esra.winst.unitinfo;

/**
 * A background task that reads its data from the units over and over until it is stopped.
 */
public abstract class CyclicWorker extends BackgroundTask
{
  /**
   * Starts reading in the background.
   *
   * @param cyclically true to read until stopped, false to read once
   */
  public void startRawDataThread(boolean cyclically)
  {
    startAsync(cyclically);
  }
}
