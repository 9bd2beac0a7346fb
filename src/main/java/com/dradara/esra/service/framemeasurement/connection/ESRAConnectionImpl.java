/*
 * Wraps an AbstractConnection so the measurement layer can hold it as an IConnectionImpl. getAc
 * hands back the same object, unwrapped.
 */
package com.dradara.esra.service.framemeasurement.connection;

import com.dradara.esra.comm.AbstractConnection;
import com.dradara.measurement.comm.IConnectionImpl;

/**
 * A connection of a measurement carried by an ESRA communication connection.
 */
public class ESRAConnectionImpl implements IConnectionImpl {

    private final AbstractConnection ac;

    public ESRAConnectionImpl(AbstractConnection ac) {
        this.ac = ac;
    }

    public AbstractConnection getAc() {
        return ac;
    }
}
