package com.dradara.measurement.comm;

/**
 * The live connection behind a connection of a measurement configuration.
 */
public interface IConnectionImpl {
}
