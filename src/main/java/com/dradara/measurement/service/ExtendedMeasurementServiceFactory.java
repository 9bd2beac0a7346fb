/*
 * Starts the frame measurement services for a measurement. For each connection of the
 * configuration, it takes the opened connection's transport, groups the active measured channels
 * by node number and asks the default factory for one service per node. Every service gets the
 * same sink, so all their ServiceData go to one consumer. Each service is registered with the
 * MeasurementServiceManager returned by get(), which ServiceHandler later stops as a whole.
 */
package com.dradara.measurement.service;

import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectChannel;
import com.dradara.esra.service.framemeasurement.MeasurementServiceFactory;
import com.dradara.esra.service.framemeasurement.connection.ESRAConnectionImpl;
import com.dradara.esra.service.measurement.MeasurementServiceManager;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasuredChannelGroup;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.handlers.connection.ConnectionContainer;
import com.dradara.measurement.property.MeasurementContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

/**
 * The service factory of a measurement: the frame measurement services of the default factory.
 */
public class ExtendedMeasurementServiceFactory {

    private final MeasurementServiceFactory defaultFactory;

    public ExtendedMeasurementServiceFactory(MeasurementServiceFactory defaultFactory) {
        this.defaultFactory = defaultFactory;
    }

    /**
     * Starts a service for each node whose channels an opened connection measures; the service
     * manager keeps how to stop them.
     */
    public void startServices(MeasurementContainer mc, ConnectionContainer cc, Consumer<ServiceData> sink) throws CommunicationException {
        for (Map.Entry<Connection, MeasuredChannelGroup> entry : mc.getMcd().getMeasuredChannelGroups().entrySet()) {
            // Only an ESRAConnectionImpl yields an AbstractConnection; any other implementation,
            // or none, gives null, which fails the check below.
            AbstractConnection ac = cc.getConnectionImpl(entry.getKey()) instanceof ESRAConnectionImpl
                    ? ((ESRAConnectionImpl) cc.getConnectionImpl(entry.getKey())).getAc() : null;
            // Connections other than AbstractTCHConnection start no service for their group.
            if (!(ac instanceof AbstractTCHConnection)) {
                continue;
            }
            // A TreeMap, so services start in ascending node order.
            Map<Integer, List<MeasuredChannel>> byNode = new TreeMap<Integer, List<MeasuredChannel>>();
            for (MeasuredChannel channel : entry.getValue().getActiveMeasuredChannels()) {
                // Channels whose source is not a ProjectChannel have no node number and are left
                // out; a group without such channels starts no service.
                if (channel.getChannel() instanceof ProjectChannel) {
                    byNode.computeIfAbsent(((ProjectChannel) channel.getChannel()).getNodeNumber(), n -> new ArrayList<MeasuredChannel>()).add(channel);
                }
            }
            for (Map.Entry<Integer, List<MeasuredChannel>> node : byNode.entrySet()) {
                // Example: channels on nodes 2 and 5 of one connection give two services, node 2
                // first, both with the same start time and sink.
                MeasurementServiceManager.get().addService(defaultFactory.createService((AbstractTCHConnection) ac, node.getKey(), node.getValue(),
                        mc.getMeasurements().getStartTime(), sink));
            }
        }
    }
}
