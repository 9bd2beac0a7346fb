/*
 * Abstract base for terminal channel connections to a DCU; it only passes the device on to
 * AbstractTCHConnection.
 */
package com.dradara.esra.comm.dcu;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.IDevice;

/**
 * A terminal channel connection to a DCU.
 */
public abstract class DcuConnection extends AbstractTCHConnection {

    protected DcuConnection(IDevice device) {
        super(device);
    }
}
