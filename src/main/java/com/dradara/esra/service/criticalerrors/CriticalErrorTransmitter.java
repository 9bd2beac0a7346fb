/*
 * A single shared relay that implements the critical error listener interface itself and forwards
 * every call, with its arguments unchanged, to each ICriticalErrorListener that the inherited
 * elements lookup yields, one after another. Producers of scan events call the one instance from
 * create, so every listener sees the same calls in the order the producer made them.
 */
package com.dradara.esra.service.criticalerrors;

import com.dradara.util.Transmitter;

/**
 * Relays the critical error scan events to every registered ICriticalErrorListener.
 */
public class CriticalErrorTransmitter extends Transmitter implements ICriticalErrorListener {

	/**
	 * The one instance, built when the class loads; create never makes another, so all callers
	 * share the same set of listeners.
	 */
	private static final CriticalErrorTransmitter INSTANCE = new CriticalErrorTransmitter();

	public static CriticalErrorTransmitter create() {
		return INSTANCE;
	}

	@Override
	public void startRead() {
		for (ICriticalErrorListener l : elements(ICriticalErrorListener.class))
			l.startRead();
	}

	@Override
	public void stopRead() {
		for (ICriticalErrorListener l : elements(ICriticalErrorListener.class))
			l.stopRead();
	}

	@Override
	public void startClear() {
		for (ICriticalErrorListener l : elements(ICriticalErrorListener.class))
			l.startClear();
	}

	@Override
	public void stopClear() {
		for (ICriticalErrorListener l : elements(ICriticalErrorListener.class))
			l.stopClear();
	}

	/**
	 * The read flag is passed through untouched, so a listener can tell a read pass from a clear
	 * pass.
	 */
	@Override
	public void startChecking(int node, boolean read) {
		for (ICriticalErrorListener l : elements(ICriticalErrorListener.class))
			l.startChecking(node, read);
	}

	@Override
	public void setCriticalError(int node, CriticalErrorContainer container) {
		for (ICriticalErrorListener l : elements(ICriticalErrorListener.class))
			l.setCriticalError(node, container);
	}

	@Override
	public void setError(int node, String board, Exception e) {
		for (ICriticalErrorListener l : elements(ICriticalErrorListener.class))
			l.setError(node, board, e);
	}

	@Override
	public void clearNodeStart(int node) {
		for (ICriticalErrorListener l : elements(ICriticalErrorListener.class))
			l.clearNodeStart(node);
	}

	@Override
	public void notifyClearSuccefully(int node, String board) {
		for (ICriticalErrorListener l : elements(ICriticalErrorListener.class))
			l.notifyClearSuccefully(node, board);
	}
}
