package com.dradara.esra.winst.datalog.handler;

import com.dradara.esra.winst.measurement.handler.McChartHandler;

/**
 * Shows the charts of data logs. Data logs are charted like measurements.
 */
public class DataLogMcChartHandler extends McChartHandler
{
}
