package com.dradara.measurement.handlers;

/**
 * The transaction handler of a measurement, held by its controller. The files of a measurement
 * are kept in step with its changes by the transaction of the {@link FileManager}.
 */
public class TransactionHandler {
}
