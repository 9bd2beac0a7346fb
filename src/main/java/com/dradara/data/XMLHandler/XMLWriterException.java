/*
 * A checked exception that keeps a message together with the underlying failure, so callers must
 * handle or declare it.
 */
package com.dradara.data.XMLHandler;

/**
 * Thrown when a project cannot be written as XML.
 */
public class XMLWriterException extends Exception {

    public XMLWriterException(String message, Throwable cause) {
        super(message, cause);
    }
}
