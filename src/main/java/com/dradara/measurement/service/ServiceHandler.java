/*
 * Runs a measurement in two calls. start opens the connections and starts the services; stop ends
 * the services, closes those same connections and flushes the data. The connections opened by
 * start are kept in a field, so stop closes exactly them.
 */
package com.dradara.measurement.service;

import com.dradara.esra.service.measurement.MeasurementServiceManager;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.connection.ConnectionContainer;
import com.dradara.measurement.property.MeasurementContainer;

/**
 * The service handler of a measurement, held by its controller: it opens the connections of the
 * measured channels, starts the services that put the units' values into the measurement's
 * databases, and stops them again.
 */
public class ServiceHandler {

    private ConnectionContainer connections;

    public void start(MeasurementContainer mc) throws Exception {
        final MeasurementConfigurationController mcc = mc.getProperties().getMcc();
        connections = mcc.getConnectionHandler().initConnections(mc.getMcd().getMeasuredChannelGroups());
        // Each sample goes to the data base handler's extend with this container and file manager;
        // the lambda holds the controller read at start.
        mcc.getMeasurementServiceFactory().startServices(mc, connections,
                sd -> mcc.getDataBaseHandler().extend(mc, mcc.getFileManager(), sd));
    }

    public boolean isRunning() {
        // Asks the same MeasurementServiceManager that startServices adds to, not a flag of this
        // handler.
        return !MeasurementServiceManager.get().isStopped();
    }

    /**
     * Stops the services, closes the connections it opened and writes the measured values into
     * the data folder of the measurement.
     */
    public void stop(MeasurementContainer mc) {
        MeasurementConfigurationController mcc = mc.getProperties().getMcc();
        // The services run on these connections, so they are stopped before the connections close,
        // and flushing comes last.
        MeasurementServiceManager.get().stop();
        mcc.getConnectionHandler().closeConnections(connections);
        connections = null;
        mcc.getDataBaseHandler().flush(mc, mcc.getFileManager());
    }
}
