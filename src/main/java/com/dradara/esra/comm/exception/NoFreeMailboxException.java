/*
 * No free adapter mailbox. Being a subclass, it is also caught by handlers of
 * CommunicationException; it carries only a message.
 */
package com.dradara.esra.comm.exception;

/**
 * The CAN adapter has no free mailbox left for a new CAN id.
 */
public class NoFreeMailboxException extends CommunicationException {

    private static final long serialVersionUID = 1L;

    public NoFreeMailboxException() {
        super();
    }

    public NoFreeMailboxException(String message) {
        super(message);
    }
}
