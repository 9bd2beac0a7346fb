package com.dradara.esra.winst.datalog.handler;

import com.dradara.esra.winst.measurement.handler.FrameWindowBuilder;

/**
 * Builds the chart window of a data log that is only viewed.
 */
public class ViewOnlyWindowBuilder extends FrameWindowBuilder
{
}
