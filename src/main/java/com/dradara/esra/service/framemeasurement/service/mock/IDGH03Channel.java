package com.dradara.esra.service.framemeasurement.service.mock;

/**
 * A channel measured from a DGH03 unit.
 */
public interface IDGH03Channel {
}
