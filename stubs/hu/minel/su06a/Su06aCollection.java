package hu.minel.su06a;

import com.dradara.esra.comm.ftdi.IFTDIDeviceNotificationListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SU06A USB library (hu.minel.su06a), a native driver that no registry serves.
 * No SU06A device is attached here: the collection holds no device, and every access to a device
 * fails with an IOException. Listeners are kept, but no device is ever added or removed.
 */
public final class Su06aCollection {

    private static final Su06aCollection instance = new Su06aCollection();

    private final List<IFTDIDeviceNotificationListener> listeners = new CopyOnWriteArrayList<IFTDIDeviceNotificationListener>();

    private boolean active = true;

    private Su06aCollection() {
    }

    public static Su06aCollection get() {
        return instance;
    }

    public void addListener(IFTDIDeviceNotificationListener listener) {
        if (active && listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IFTDIDeviceNotificationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Releases the library; when final, no listener is kept any longer.
     */
    public void deactivate(boolean fin) {
        if (fin) {
            active = false;
            listeners.clear();
        }
    }

    /**
     * @return the number of SU06A devices attached: none here
     */
    public int getDeviceCount() {
        return 0;
    }

    public char readRelayOutput(int device) throws IOException {
        throw noDevice(device);
    }

    public void writeRelayOutput(int device, char value) throws IOException {
        throw noDevice(device);
    }

    public int readAnalogOutput(int device, int channel) throws IOException {
        throw noDevice(device);
    }

    public void writeAnalogOutput(int device, int channel, int value) throws IOException {
        throw noDevice(device);
    }

    private IOException noDevice(int device) {
        return new IOException("No SU06A device " + device + " attached");
    }
}
