/*
 * Abstract base for terminal channel connections to a third generation DCU; it only passes the
 * device on to DcuConnection.
 */
package com.dradara.esra.comm.dcuv3;

import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.dcu.DcuConnection;

/**
 * A terminal channel connection to a DCU of the third generation.
 */
public abstract class DcuV3Connection extends DcuConnection {

    protected DcuV3Connection(IDevice device) {
        super(device);
    }
}
