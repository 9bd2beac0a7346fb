/*
 * Sends a KBRequest, exposes the loaded requests and shuts down; RequestView stops its own close
 * when close returns false.
 */
package com.dradara.esra.winst.request;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;

import java.util.Vector;

public interface RequestService {
    public String sendRequest(KBRequest request)
        throws TimeoutException, CommunicationException;

    public Vector getRequests();

    public boolean close();

}
