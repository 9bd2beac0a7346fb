/*
 * Puts the shared measurement transmitter into data log mode with a single static call.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;

/**
 * Prepares the data log plug-in before a configuration or log is opened.
 */
public class DlgInitializer
{
  /**
   * Switches the measurement transmitter to data log mode.
   */
  public static void init()
  {
    MeasurementTransmitter.getInstance().setMode(MeasurementTransmitter.MeasurementTransmitterMode.MODE_DLG);
  }
}
