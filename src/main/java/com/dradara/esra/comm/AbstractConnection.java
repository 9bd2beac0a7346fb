/*
 * Tracks the state of one connection to a unit over an IDevice and reports transitions to a static
 * list of listeners shared by every connection. Subclasses implement connect and disconnect and
 * call changeConnectionState; an established state fires STATE_CONNECTED, any other state fires
 * STATE_DISCONNECTED. The listener list is guarded by locking on the list itself, and the
 * listeners are always called on a snapshot, outside that lock. Device queries fall back to
 * NULL_DEVICE values when no device is set.
 */
package com.dradara.esra.comm;

import com.dradara.esra.comm.exception.CommunicationException;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to a unit over a communication device. Keeps the state of the connection and tells
 * the registered {@link IConnectionStateListener}s, which are shared by all connections, when it
 * is established or lost.
 */
public abstract class AbstractConnection {

    /** State told to the listeners when a connection is established. */
    public static final int STATE_CONNECTED = 0;

    /** State told to the listeners when a connection is lost or closed. */
    public static final int STATE_DISCONNECTED = 1;

    /**
     * The states of a connection.
     */
    public enum CONNECTION_STATE {
        CONNECTION_ESTABLISHED, NO_DEVICE_FOUND
    }

    /**
     * The kinds of board a connection can be attached to.
     */
    public enum BOARD_TYPE {
        NO_BOARD, ESRA, ESRA_X, DCU, DCU_X
    }

    /**
     * Static, so one registration hears every connection; the list object doubles as its own lock.
     */
    private static final List<IConnectionStateListener> listeners = new ArrayList<IConnectionStateListener>();

    protected IDevice device;

    /**
     * A new connection counts as not connected until a subclass reports CONNECTION_ESTABLISHED.
     */
    protected CONNECTION_STATE connectionState = CONNECTION_STATE.NO_DEVICE_FOUND;

    /**
     * Both timestamps are milliseconds from System.currentTimeMillis, and 0 means no message yet;
     * lastSentMessageTS is set in AbstractTCHConnection.messageSent.
     */
    protected long lastReceivedMessageTS = 0;

    protected long lastSentMessageTS = 0;

    protected AbstractConnection(IDevice device) {
        this.device = device;
    }

    public static void addConnectionStateListener(IConnectionStateListener listener) {
        synchronized (listeners) {
            // A listener added twice is kept once, so it is not told of one change twice.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeConnectionStateListener(IConnectionStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Tells all listeners that this connection is established. The listeners are called outside
     * the lock, so they may register or remove listeners.
     */
    public void fireConnectionState() {
        fire(STATE_CONNECTED);
    }

    /**
     * Tells all listeners that this connection is lost.
     */
    public void fireDisConnectionState() {
        fire(STATE_DISCONNECTED);
    }

    private void fire(int state) {
        List<IConnectionStateListener> copy;
        synchronized (listeners) {
            // The snapshot lets a listener add or remove listeners during stateChanged without a
            // ConcurrentModificationException, and avoids holding the lock while listeners run.
            copy = new ArrayList<IConnectionStateListener>(listeners);
        }
        for (IConnectionStateListener l : copy) {
            l.stateChanged(state, this);
        }
    }

    /**
     * Opens the connection to the unit.
     */
    public abstract void connect() throws CommunicationException;

    /**
     * Closes the connection to the unit.
     */
    public abstract void disconnect() throws CommunicationException;

    /**
     * Connects now; when that fails, the connection supervisor tries again later.
     */
    protected void tryToConnect() {
        // A failure is swallowed, so the caller cannot tell whether the connection was opened;
        // getConnectionState() tells.
        try {
            connect();
        } catch (CommunicationException e) {
            // the connection supervisor tries again
        }
    }

    /**
     * Called when the connection was lost at the given time: sets the state and tells the
     * listeners.
     */
    public void disconnected(long time) {
        // Moving to NO_DEVICE_FOUND makes changeConnectionState fire STATE_DISCONNECTED.
        changeConnectionState(CONNECTION_STATE.NO_DEVICE_FOUND);
    }

    /**
     * Sets the state of the connection and tells the listeners that it is established or lost.
     */
    protected void changeConnectionState(CONNECTION_STATE state) {
        // The state is stored before the listeners run, so a listener that calls isConnected()
        // already sees the new state.
        connectionState = state;
        // Only CONNECTION_ESTABLISHED counts as connected; every other state, including
        // NO_DEVICE_FOUND set again, fires a disconnection.
        if (state == CONNECTION_STATE.CONNECTION_ESTABLISHED) {
            fireConnectionState();
        } else {
            fireDisConnectionState();
        }
    }

    public CONNECTION_STATE getConnectionState() {
        return connectionState;
    }

    /**
     * Unlike changeConnectionState, this sets the state without telling any listener.
     */
    public void setConnectionState(CONNECTION_STATE connectionState) {
        this.connectionState = connectionState;
    }

    public boolean isConnected() {
        return getConnectionState() == CONNECTION_STATE.CONNECTION_ESTABLISHED;
    }

    public long getLastReceivedMessageTS() {
        return lastReceivedMessageTS;
    }

    public long getLastSentMessageTS() {
        return lastSentMessageTS;
    }

    public IDevice getDevice() {
        return device;
    }

    public IDevice.DEVICE_ID getDeviceId() {
        // With no device, NULL_DEVICE is returned instead of failing on null.
        return device == null ? IDevice.DEVICE_ID.NULL_DEVICE : device.getDeviceId();
    }

    public DEVICE_TYPE getDeviceType() {
        return device == null ? DEVICE_TYPE.NULL_DEVICE : device.getDeviceType();
    }

    /**
     * @return the node the connection is attached to, 0 when it is not known
     */
    public short getNodeNumber() {
        // A default for subclasses to override.
        return 0;
    }

    /**
     * @return the kind of board the connection is attached to
     */
    public BOARD_TYPE getBoardType() {
        return BOARD_TYPE.NO_BOARD;
    }

    @Override
    public String toString() {
        // String.valueOf prints "null" when there is no device.
        return String.valueOf(device);
    }
}
