/*
 * Creates a TimesliceMeasurementService for a node and connection, a new object on each call; the
 * class itself cannot be instantiated.
 */
package com.dradara.esra.service.os;

import com.dradara.esra.comm.AbstractTCHConnection;

/**
 * Gives the operating system service of a board.
 */
public class TimesliceMeasurementServiceFactory {

	private TimesliceMeasurementServiceFactory() {
	}

	public static TimesliceMeasurementService getService(short node, AbstractTCHConnection connection) {
		return new TimesliceMeasurementService(node, connection);
	}
}
