/*
 * Checked exception that carries a message and the underlying cause when reading a project XML
 * file fails.
 */
package com.dradara.data.XMLHandler;

/**
 * Thrown when a project XML file cannot be read.
 */
public class XMLReaderException extends Exception {

    public XMLReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
