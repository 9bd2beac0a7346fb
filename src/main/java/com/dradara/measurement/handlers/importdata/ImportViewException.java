/*
 * A checked exception that carries only a message; importView declares it.
 */
package com.dradara.measurement.handlers.importdata;

/**
 * A view that cannot be imported into the open configuration.
 */
public class ImportViewException extends Exception {

    public ImportViewException(String message) {
        super(message);
    }
}
