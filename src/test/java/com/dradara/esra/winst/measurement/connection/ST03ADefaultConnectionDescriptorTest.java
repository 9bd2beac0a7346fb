/*
 * Checks how ST03ADefaultConnectionDescriptor reflects the device currently set on the shared
 * EsraComm in its properties and description. Because the device is global, each test sets one
 * first and the @After method puts back a NullDevice.
 */
package com.dradara.esra.winst.measurement.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.directcan.NullDevice;
import com.dradara.esra.comm.ethernet.EthernetDevice;
import com.dradara.esra.comm.ethernetusb.EthernetUsbDevice;

import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class ST03ADefaultConnectionDescriptorTest {

    @After
    public void noDevice() {
        EsraComm.get().setDevice(NullDevice.create(), true);
    }

    @Test
    public void anEthernetDeviceNamesTheDefaultConnection() {
        EsraComm.get().setDevice(EthernetDevice.get(), false);
        ST03ADefaultConnectionDescriptor d = new ST03ADefaultConnectionDescriptor();
        Map<String, String> p = d.getProperties();
        assertEquals("defaultConnection", p.get("type"));
        assertEquals("Ethernet", p.get("canType"));
        // A subclass with empty properties gives the description with no device suffix; the real
        // descriptor must extend that text with the Ethernet name in brackets.
        String base = new ST03ADefaultConnectionDescriptor() {
            @Override
            public Map<String, String> getProperties() {
                return new java.util.HashMap<String, String>();
            }
        }.getDescription();
        assertEquals(base + " (Ethernet)", d.getDescription());
    }

    @Test
    public void otherDevicesAreNamedByTheirTypeAndUnnamedTypesAddNothing() {
        EsraComm.get().setDevice(new EthernetUsbDevice(), false);
        assertEquals("Ethernet USB", new ST03ADefaultConnectionDescriptor().getProperties().get("name"));
        EsraComm.get().setDevice(NullDevice.create(), false);
        ST03ADefaultConnectionDescriptor d = new ST03ADefaultConnectionDescriptor();
        assertEquals("NULL_DEVICE", d.getProperties().get("default"));
        // The null device adds no bracketed suffix to the description.
        assertFalse(d.getDescription().endsWith(")"));
    }
}
