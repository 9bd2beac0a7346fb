/*
 * Redraws every display window whenever the measurement transmitter reports a new time. create
 * registers one shared instance with the transmitter, and each notifyDate call repaints all
 * windows through DisplayWindowFactory.
 */
package com.dradara.esra.winst.dlg;

import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.esra.winst.dlg.visualization.DisplayWindowFactory;
import com.dradara.esra.winst.dlg.visualization.TimeListener;

import java.util.Date;

/**
 * Follows the time of the measurement transmitter and redraws the display windows when it moves,
 * so that every window shows its data up to the same time.
 */
public class LineSniffer implements TimeListener
{
	private static LineSniffer instance = null;

	/**
	 * Starts following the time, once.
	 */
	public static synchronized void create()
	{
		// The method is synchronized and checks for null, so repeated or concurrent calls register
		// the listener only once.
		if (instance == null)
		{
			instance = new LineSniffer();
			MeasurementTransmitter.getInstance().addListener(instance);
		}
	}

	@Override
	public void notifyDate(Date oldTime)
	{
		// The old time is not used; every window is repainted, whatever the time moved from.
		DisplayWindowFactory.repaintAll();
	}
}
