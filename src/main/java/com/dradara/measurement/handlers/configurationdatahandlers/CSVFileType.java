/*
 * Each constant carries a filled flag that isFilled returns: false for CSV_CM and true for
 * CSV_F_CM.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

/**
 * The layouts of a CSV export: one row per measured value (CSV_CM), or one row per time stamp with
 * the last value of every channel filled in (CSV_F_CM).
 */
public enum CSVFileType {
    CSV_CM(false),
    CSV_F_CM(true);

    private final boolean filled;

    CSVFileType(boolean filled) {
        this.filled = filled;
    }

    public boolean isFilled() {
        return filled;
    }
}
