/*
 * Process-wide singleton keeping one stop action per started service. stop runs them in
 * registration order and empties the list, so isStopped stays true until the next addService. The
 * synchronized methods keep registration and stopping from interleaving.
 */
package com.dradara.esra.service.measurement;

import java.util.ArrayList;
import java.util.List;

/**
 * The services that read the values of the running measurement from the units. Closing a
 * measurement stops them.
 */
public class MeasurementServiceManager {

    private static final MeasurementServiceManager INSTANCE = new MeasurementServiceManager();

    private final List<Runnable> stopActions = new ArrayList<Runnable>();

    public static MeasurementServiceManager get() {
        return INSTANCE;
    }

    /**
     * Registers how to stop a service that has started.
     */
    public synchronized void addService(Runnable stopAction) {
        stopActions.add(stopAction);
    }

    public synchronized boolean isStopped() {
        return stopActions.isEmpty();
    }

    /**
     * Stops every started service, in the order they started.
     */
    public synchronized void stop() {
        for (Runnable stopAction : stopActions) {
            stopAction.run();
        }
        stopActions.clear();
    }
}
