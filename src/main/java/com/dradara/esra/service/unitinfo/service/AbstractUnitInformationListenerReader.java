/*
 * Root of the unit information readers. It holds the listener every subclass reports to and
 * declares readUnitInfo and stop for subclasses to implement.
 */
package com.dradara.esra.service.unitinfo.service;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.bcl.BclException;
import com.dradara.esra.service.unitinfo.IUnitInformationListener;

/**
 * A unit information reader that reports what it reads to a listener.
 */
public abstract class AbstractUnitInformationListenerReader {

    /**
     * Final and set once, so a reader reports to the same listener for its whole life. It is not
     * checked for null.
     */
    protected final IUnitInformationListener transmitter;

    protected AbstractUnitInformationListenerReader(IUnitInformationListener transmitter) {
        this.transmitter = transmitter;
    }

    /**
     * Reads the units and reports them to the listener.
     *
     * @return true when the read had a problem
     */
    public abstract boolean readUnitInfo() throws CommunicationException, BclException;

    /**
     * Asks a running read to stop.
     */
    public abstract void stop();
}
