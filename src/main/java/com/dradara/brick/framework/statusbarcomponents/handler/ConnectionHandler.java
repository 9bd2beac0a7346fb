/*
 * Keeps labels showing one of three things about the communication layer: the current device, its
 * type, or whether any connection is up. Every handler from create listens to both connection
 * state changes and device changes, and answers either one by redrawing all its labels through
 * updateAll. The text is always read fresh from EsraComm, never from the event.
 */
package com.dradara.brick.framework.statusbarcomponents.handler;

import com.dradara.brick.framework.statusbarcomponents.Icons;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.ConnectionManager;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.interfaces.CommunicationDeviceTransmitter;
import com.dradara.esra.comm.interfaces.ICommunicationDeviceTransmitter;
import com.dradara.util.KBResourceBundle;

import javax.swing.JLabel;

/**
 * Shows the connected system (the device), the connection type or the connection state in the
 * status bar, and updates it when the device or the state of a connection changes.
 */
public class ConnectionHandler extends AbstractStatusBarElementHandler<JLabel>
        implements IConnectionStateListener, ICommunicationDeviceTransmitter {

    /**
     * Chooses which of the three texts updateUIElement writes. Any element other than
     * CONNECTED_SYSTEM or CONNECTION_TYPE is treated as the connection state.
     */
    private final Icons element;

    /**
     * @param element {@link Icons#CONNECTED_SYSTEM}, {@link Icons#CONNECTION_TYPE} or
     *            {@link Icons#CONNECTION_STATUS}
     * @return a handler of the element, told of every change of the device and the connections
     */
    public static ConnectionHandler create(Icons element) {
        // Each call makes a separate handler and registers it with both sources, so
        // StatusBarManager's cache is what keeps one handler per element.
        ConnectionHandler handler = new ConnectionHandler(element);
        AbstractConnection.addConnectionStateListener(handler);
        CommunicationDeviceTransmitter.get().addListener(handler);
        return handler;
    }

    private ConnectionHandler(Icons element) {
        this.element = element;
    }

    @Override
    protected JLabel newUIElement() {
        return new JLabel(" ");
    }

    @Override
    protected void updateUIElement(JLabel label) {
        KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle");
        IDevice device = EsraComm.get().getDevice();
        if (element == Icons.CONNECTED_SYSTEM) {
            // Shows the device's string form, the same text its toString gives.
            label.setText(String.valueOf(device));
        } else if (element == Icons.CONNECTION_TYPE) {
            // Looks up a resource key made of "ConnectionType." and the device type.
            label.setText(bundle.getString("ConnectionType." + device.getDeviceType()));
        } else {
            label.setText(bundle.getString(isConnected() ? "Connected" : "Not_connected"));
        }
    }

    private static boolean isConnected() {
        ConnectionManager manager = EsraComm.get().getConnectionManager();
        if (manager != null) {
            // Connected means at least one connection of the manager is connected. With no
            // manager, or no connections, the state is "Not_connected".
            for (AbstractConnection c : manager.getAllConnections()) {
                if (c.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void stateChanged(int newState, AbstractConnection connection) {
        // The state and connection passed in are ignored; the redraw reads the state again, which
        // also covers changes to other connections.
        updateAll();
    }

    @Override
    public void setDevice(IDevice device) {
        updateAll();
    }
}
