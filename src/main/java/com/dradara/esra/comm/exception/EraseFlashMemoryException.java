/*
 * Flash erase failure during a download. Being a subclass, it is also caught by handlers of
 * CommunicationException; it carries only a message.
 */
package com.dradara.esra.comm.exception;

/**
 * The unit could not erase its flash memory before a download.
 */
public class EraseFlashMemoryException extends CommunicationException {

    private static final long serialVersionUID = 1L;

    public EraseFlashMemoryException() {
        super();
    }

    public EraseFlashMemoryException(String message) {
        super(message);
    }
}
