/*
 * Callback told when the reading of internal errors starts and stops.
 */
package com.dradara.esra.winst.internalerror;

/**
 * Is told whether the internal errors are being read.
 */
public interface ErrorRefreshListener {

	void setReading(boolean isReading);
}
