/*
 * Lets plots show channels of any origin; MeasuredChannelWrapper implements it with a two-element
 * path.
 */
package com.dradara.measurement.configurationdata;

import com.dradara.measurement.configurationdata.datasource.IDSChannel;

/**
 * A channel as the display of a measurement offers it: the data source channel, and its path in
 * the channel tree (data source, groups, channel name), which identifies it across
 * configurations.
 */
public interface IDisplayableChannel {

    IDSChannel getChannel();

    String[] getOriginalPath();
}
