/*
 * Abstract callback with a single method; each subclass decides how the given file is recorded.
 */
package com.dradara.measurement.handlers;

import java.io.File;

/**
 * Told of every measurement file that was opened or saved, to keep the list of recent files.
 */
public abstract class AbstractRecentMeasurementListener {

    public abstract void addRecentMeasurement(File file);
}
