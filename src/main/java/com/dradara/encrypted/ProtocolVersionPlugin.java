/*
 * A single-method contract through which an add-on reports a protocol version as an int.
 */
package com.dradara.encrypted;

/**
 * An add-on that sets the version of the data log protocol; from version 4 on the units are
 * devices of the maker, below they are external devices.
 */
public interface ProtocolVersionPlugin {

    int getProtocolVersion();
}
