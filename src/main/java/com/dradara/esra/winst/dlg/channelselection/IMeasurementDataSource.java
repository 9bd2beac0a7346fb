package com.dradara.esra.winst.dlg.channelselection;

/**
 * A source of measured channels that can be activated in a measurement configuration.
 */
public interface IMeasurementDataSource
{
  /**
   * Adds the channels of this source to the channel tree of the given configuration.
   */
  void initSource(MeasurementConfiguration configuration);
}
