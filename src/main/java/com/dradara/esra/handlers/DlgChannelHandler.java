package com.dradara.esra.handlers;

import com.dradara.measurement.handlers.configurationdatahandlers.ChannelHandler;

/**
 * The channel handler of data logs. A data log finds and changes its channels as a measurement
 * does; its controllers are told apart from a measurement's by this type.
 */
public class DlgChannelHandler extends ChannelHandler {
}
