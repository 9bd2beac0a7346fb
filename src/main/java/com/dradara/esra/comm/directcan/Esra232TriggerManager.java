/*
 * Holds one process-wide volatile flag that suspend sets and resume clears, read through
 * isSuspended. The single instance is created eagerly and reached through get.
 */
package com.dradara.esra.comm.directcan;

/**
 * Controls the sending of download triggers over the RS232 devices; it can be suspended while
 * another sequence uses the bus.
 */
public final class Esra232TriggerManager {

    private static final Esra232TriggerManager instance = new Esra232TriggerManager();

    private volatile boolean suspended;

    private Esra232TriggerManager() {
    }

    public static Esra232TriggerManager get() {
        return instance;
    }

    public void suspend() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
    }

    public boolean isSuspended() {
        return suspended;
    }
}
