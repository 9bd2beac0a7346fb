package com.dradara.esra.winst.datalog.handler;

import com.dradara.esra.winst.measurement.handler.FrameWindowBuilder;

/**
 * Builds the chart window of a data log in which the display can be edited.
 */
public class EditWindowBuilder extends FrameWindowBuilder
{
}
