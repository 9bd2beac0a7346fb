/*
 * Adds a boolean reader on top of java.util.Properties, whose other methods work unchanged; each
 * MeasurementProperties owns one instance.
 */
package com.dradara.measurement.property;

import java.util.Properties;

/**
 * The text properties of a measurement (help IDs, panel options), read also as booleans.
 */
public class KBProperties extends Properties {

    /**
     * True only when the property is "true" in any letter case; false when it is missing.
     */
    public boolean getBooleanPropertyValue(String key) {
        return Boolean.parseBoolean(getProperty(key));
    }
}
