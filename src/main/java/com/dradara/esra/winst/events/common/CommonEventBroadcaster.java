/*
 * Single shared relay: calling eventsChanged or eventFilterChanged on it forwards the call to each
 * CommonEventListener registered with the underlying Transmitter.
 */
package com.dradara.esra.winst.events.common;

import com.dradara.util.Transmitter;

/**
 * Passes the event display changes on to every registered CommonEventListener.
 */
public class CommonEventBroadcaster extends Transmitter implements CommonEventListener {

	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static final CommonEventBroadcaster INSTANCE = new CommonEventBroadcaster();

	private CommonEventBroadcaster() {
	}

	public static CommonEventBroadcaster getInstance() {
		return INSTANCE;
	}

	@Override
	public void eventsChanged() {
		for (CommonEventListener l : elements(CommonEventListener.class))
			l.eventsChanged();
	}

	@Override
	public void eventFilterChanged() {
		for (CommonEventListener l : elements(CommonEventListener.class))
			l.eventFilterChanged();
	}
}
