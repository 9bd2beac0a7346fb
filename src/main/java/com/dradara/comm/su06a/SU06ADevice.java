/*
 * A singleton that gives shared access to the first device of the SU06A library. Services open and
 * close it by name, and it counts as connected after an open found a device, until the last named
 * service has closed. The relay and analog read/write methods refuse with an IOException while it
 * is not connected.
 */
package com.dradara.comm.su06a;

import hu.minel.su06a.Su06aCollection;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The SU06A box of the PC, reached through the SU06A USB library. Several services may use it at
 * once: it stays open while at least one of them has it open.
 */
public final class SU06ADevice {

    private static final SU06ADevice instance = new SU06ADevice();

    /** The first SU06A device of the library is used. */
    private static final int DEVICE_INDEX = 0;

    /**
     * Service names currently holding the device. A set means a service that opens twice is
     * removed by a single close.
     */
    private final Set<String> users = new HashSet<String>();

    private boolean connected;

    private SU06ADevice() {
    }

    public static SU06ADevice get() {
        return instance;
    }

    /**
     * Opens the device for a service.
     *
     * @return whether a device is attached and open
     */
    public synchronized boolean open(String serviceName) {
        // The service is recorded even when no device is present, so it must still call close.
        users.add(serviceName);
        // Re-evaluated on every open: if the box is gone, a later open sets the device to not
        // connected for all services. The library is asked for the count of attached devices, and
        // there must be more than DEVICE_INDEX of them.
        connected = Su06aCollection.get().getDeviceCount() > DEVICE_INDEX;
        return connected;
    }

    /**
     * Closes the device for a service; it is closed when no service uses it any longer.
     */
    public synchronized void close(String serviceName) {
        users.remove(serviceName);
        // Example: services A and B open, A closes, and the device stays connected; only B's close
        // turns it off.
        if (users.isEmpty()) {
            connected = false;
        }
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public char getRelayOutput() throws IOException {
        checkConnected();
        return Su06aCollection.get().readRelayOutput(DEVICE_INDEX);
    }

    public void setRelayOutput(char value) throws IOException {
        checkConnected();
        Su06aCollection.get().writeRelayOutput(DEVICE_INDEX, value);
    }

    public int getAnalogOutput(int channelId) throws IOException {
        checkConnected();
        return Su06aCollection.get().readAnalogOutput(DEVICE_INDEX, channelId);
    }

    public void setAnalogOutput(int channelId, int value) throws IOException {
        checkConnected();
        Su06aCollection.get().writeAnalogOutput(DEVICE_INDEX, channelId, value);
    }

    /**
     * Uses the synchronized isConnected, so the check sees the latest open or close from other
     * threads.
     */
    private void checkConnected() throws IOException {
        if (!isConnected()) {
            throw new IOException("SU06A device is not connected");
        }
    }
}
