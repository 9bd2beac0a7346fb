/*
 * Checks that the connection type label reads Ethernet once an Ethernet device is set, and
 * restores the earlier device afterwards.
 */
package com.dradara.brick.framework.statusbarcomponents.handler;

import static org.junit.Assert.assertEquals;

import com.dradara.brick.framework.statusbarcomponents.Icons;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.ethernet.EthernetDevice;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ConnectionHandlerTest {

    @Test
    public void theConnectionTypeFollowsTheDevice() throws Exception {
        JLabel type = ConnectionHandler.create(Icons.CONNECTION_TYPE).createUIElement();
        IDevice old = EsraComm.get().getDevice();
        try {
            EsraComm.get().setDevice(new EthernetDevice() {
                // Overridden to do nothing, so setting this device makes no connections through
                // this method.
                @Override
                public void createConnections() {
                }
            }, false);
            // Waits until events queued on the event dispatch thread before this one have run, so
            // a label update posted there is done before the check.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals("Ethernet", type.getText());
        } finally {
            EsraComm.get().setDevice(old, false);
        }
    }
}
