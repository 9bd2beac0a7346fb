/*
 * Registers with the critical error transmitter when built and writes each failed board read or
 * clear to the program log until close unregisters it. Every other callback is ignored.
 */
package com.dradara.esra.winst.criticalerror;

import com.dradara.esra.service.criticalerrors.CriticalErrorContainer;
import com.dradara.esra.service.criticalerrors.CriticalErrorTransmitter;
import com.dradara.esra.service.criticalerrors.ICriticalErrorListener;
import com.dradara.util.LogViewTransmitter;

/**
 * Writes the boards that failed a critical error read or clear into the program log while the
 * critical error window is open.
 */
public class ReadView implements ICriticalErrorListener {

	public ReadView() {
		// Registers as soon as it is built; without a call to close it keeps logging.
		CriticalErrorTransmitter.create().addListener(this);
	}

	/** stops logging */
	public void close() {
		CriticalErrorTransmitter.create().removeListener(this);
	}

	@Override
	public void setError(int node, String board, Exception e) {
		// Only the exception's message is logged, not its stack trace.
		LogViewTransmitter.create().println(16, "Critical errors of board " + board + " at node " + node + ": " + e.getMessage());
	}

	@Override
	public void startRead() {
	}

	@Override
	public void stopRead() {
	}

	@Override
	public void startClear() {
	}

	@Override
	public void stopClear() {
	}

	@Override
	public void startChecking(int node, boolean read) {
	}

	@Override
	public void setCriticalError(int node, CriticalErrorContainer container) {
	}

	@Override
	public void clearNodeStart(int node) {
	}

	@Override
	public void notifyClearSuccefully(int node, String board) {
	}
}
