package com.dradara.esra.comm;

/**
 * Told by {@link AbstractConnection} when a connection changes its state.
 */
public interface IConnectionStateListener {

    /**
     * @param newState {@link AbstractConnection#STATE_CONNECTED} or
     *            {@link AbstractConnection#STATE_DISCONNECTED}
     * @param connection the connection that changed its state
     */
    void stateChanged(int newState, AbstractConnection connection);
}
