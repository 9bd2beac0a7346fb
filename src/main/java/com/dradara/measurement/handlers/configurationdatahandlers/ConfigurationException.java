package com.dradara.measurement.handlers.configurationdatahandlers;

/**
 * A measurement configuration that cannot be created or used.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }
}
