/*
 * Callbacks for critical error scans: start and stop calls bracket a read or a clear pass, and the
 * per-node calls report checking, errors found, failures and successful clears.
 */
package com.dradara.esra.service.criticalerrors;

/**
 * Receives the progress and results of the critical error read and clear scans.
 */
public interface ICriticalErrorListener {

	void startRead();

	void stopRead();

	void startClear();

	void stopClear();

	/**
	 * @param read true while reading, false while clearing
	 */
	void startChecking(int node, boolean read);

	void setCriticalError(int node, CriticalErrorContainer container);

	void setError(int node, String board, Exception e);

	void clearNodeStart(int node);

	void notifyClearSuccefully(int node, String board);
}
