/*
 * A board channel that adds three connector pins (signal, ground and power) to the name,
 * description and permission kept by Channel; all three pins are fixed at construction.
 */
package com.dradara.data;

/**
 * An input or output channel of a board and the connector pins it uses; a pin it does not use is
 * null.
 */
public class IOChannel extends Channel {

    private final Pin signalPin;
    private final Pin groundPin;
    private final Pin powerPin;

    public IOChannel(String name, String description, Permission permission, Pin signalPin, Pin groundPin, Pin powerPin) {
        super(name, description, permission);
        this.signalPin = signalPin;
        this.groundPin = groundPin;
        this.powerPin = powerPin;
    }

    public Pin getSignalPin() {
        return signalPin;
    }

    public Pin getGroundPin() {
        return groundPin;
    }

    public Pin getPowerPin() {
        return powerPin;
    }
}
