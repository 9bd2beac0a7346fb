/*
 * Hex line refusal during a download. Being a subclass, it is also caught by handlers of
 * CommunicationException; it carries only a message.
 */
package com.dradara.esra.comm.exception;

/**
 * A line of a hex file was refused by the unit during a download.
 */
public class HexLineTransmissionException extends CommunicationException {

    private static final long serialVersionUID = 1L;

    public HexLineTransmissionException() {
        super();
    }

    public HexLineTransmissionException(String message) {
        super(message);
    }
}
