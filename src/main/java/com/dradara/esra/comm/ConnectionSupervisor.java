/*
 * Runs one daemon thread that, every five seconds or when woken up, calls connect on each
 * connection of the current manager that is not established. The thread field marks which thread
 * is current: stop clears it and notifies, and a thread that is no longer current leaves its loop.
 * All waiting and signalling use the same lock.
 */
package com.dradara.esra.comm;

import com.dradara.esra.comm.exception.CommunicationException;

/**
 * Background thread that tries, every few seconds or when woken up, to connect every connection
 * of the connection manager that is not connected.
 */
public final class ConnectionSupervisor {

    private static final long INTERVAL_MS = 5000;

    /**
     * Single instance shared by EsraComm.
     */
    private static final ConnectionSupervisor instance = new ConnectionSupervisor();

    private final Object lock = new Object();

    private Thread thread;

    private ConnectionSupervisor() {
    }

    public static ConnectionSupervisor get() {
        return instance;
    }

    public void start() {
        synchronized (lock) {
            // Calling start while a thread is running does nothing.
            if (thread != null) {
                return;
            }
            thread = new Thread("ConnectionSupervisor") {
                @Override
                public void run() {
                    // After stop, or after a later start replaced this thread, the check fails and
                    // the old thread ends.
                    while (isCurrent(this)) {
                        superviseOnce();
                        synchronized (lock) {
                            try {
                                // Checked again under the lock, so a stop that came during
                                // superviseOnce is not missed: its notifyAll cannot arrive before
                                // this wait begins.
                                if (isCurrent(this)) {
                                    lock.wait(INTERVAL_MS);
                                }
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            };
            // Daemon, so this thread alone does not keep the JVM running.
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void stop() {
        synchronized (lock) {
            // The thread is not interrupted; it ends after the current round, once woken by this
            // notify.
            thread = null;
            lock.notifyAll();
        }
    }

    /**
     * Lets the supervisor check the connections now instead of at the end of its interval.
     */
    public void wakeUp() {
        synchronized (lock) {
            // Wakes the supervisor from its five-second wait, so the connections are tried at
            // once.
            lock.notifyAll();
        }
    }

    private boolean isCurrent(Thread t) {
        synchronized (lock) {
            return thread == t;
        }
    }

    /**
     * Tries once to connect each connection that is not connected; a failure is tried again at
     * the next round.
     */
    void superviseOnce() {
        ConnectionManager manager = EsraComm.get().getConnectionManager();
        // Before initEsraComm there is no manager, and a round does nothing.
        if (manager == null) {
            return;
        }
        for (AbstractConnection c : manager.getAllConnections()) {
            // Any state other than CONNECTION_ESTABLISHED is retried, NO_DEVICE_FOUND included.
            if (c.getConnectionState() != AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED) {
                try {
                    c.connect();
                } catch (CommunicationException e) {
                    // tried again at the next round
                }
            }
        }
    }
}
