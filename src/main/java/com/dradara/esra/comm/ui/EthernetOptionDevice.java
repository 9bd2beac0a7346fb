/*
 * Static access to the unit's address and port in the user preferences node of this package. Every
 * read takes the stored value first, then the system property, then the built-in default, so an
 * unset preference follows the property on each call.
 */
package com.dradara.esra.comm.ui;

import java.util.prefs.Preferences;

/**
 * The settings of the Ethernet device: the address and port of the unit. They are kept in the
 * user preferences; until they are set, the system properties winst.ethernet.address and
 * winst.ethernet.port give them, and without those the unit is looked for on this machine.
 */
public final class EthernetOptionDevice {

    private static final String ADDRESS_KEY = "ethernet.address";

    private static final String PORT_KEY = "ethernet.port";

    private static final int DEFAULT_PORT = 5555;

    private EthernetOptionDevice() {
    }

    private static Preferences prefs() {
        // The node is per package, so other classes of this package using the same keys share
        // these values.
        return Preferences.userNodeForPackage(EthernetOptionDevice.class);
    }

    public static String getAddress() {
        return prefs().get(ADDRESS_KEY, System.getProperty("winst.ethernet.address", "localhost"));
    }

    public static void setAddress(String address) {
        prefs().put(ADDRESS_KEY, address);
    }

    public static int getPort() {
        // Integer.getInteger falls back to 5555 when the property is missing or not a number, and
        // getInt falls back likewise when the stored value is not an int.
        return prefs().getInt(PORT_KEY, Integer.getInteger("winst.ethernet.port", DEFAULT_PORT));
    }

    public static void setPort(int port) {
        prefs().putInt(PORT_KEY, port);
    }
}
