/*
 * Provides the one shared Transmitter for measurement state listeners; the private constructor
 * leaves getInstance as the only way to reach it.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.util.Transmitter;

/**
 * Holds the listeners of the measurement state, such as the start and stop actions of the
 * measurement.
 */
public class MeasurementStateBroadcaster extends Transmitter
{
	private static final MeasurementStateBroadcaster instance = new MeasurementStateBroadcaster();

	private MeasurementStateBroadcaster()
	{
	}

	public static MeasurementStateBroadcaster getInstance()
	{
		return instance;
	}
}
