package com.dradara.measurement.handlers.filehandlers;

import com.dradara.measurement.handlers.configurationdatahandlers.CSVFileType;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.progress.IProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * Exports the measured values of a measurement as a CSV file.
 */
public interface IMeasurementCsvFileHandler {

    /**
     * Writes the values of the measured channels with the given IDs, or of all measured channels
     * when the IDs are null, in the given layout.
     */
    void writeCsv(MeasurementContainer mc, CSVFileType type, File file, IProgressListener pl, Set<Integer> measuredChannelIds)
            throws IOException;
}
