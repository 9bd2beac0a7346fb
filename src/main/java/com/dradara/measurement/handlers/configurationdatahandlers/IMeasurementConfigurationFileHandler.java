package com.dradara.measurement.handlers.configurationdatahandlers;

import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.NotSupportedMeasurementConfigurationFile;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.progress.IProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Reads and writes measurement configuration and data files.
 */
public interface IMeasurementConfigurationFileHandler {

    /**
     * Every file type the handler reads, configurations and measured data.
     */
    List<MeasurementFileType> getSupportedFileDescriptors();

    /**
     * The configuration file types the handler reads and writes.
     */
    List<MeasurementFileType> getConfigurationFileDescriptors();

    /**
     * Fills the container from the file.
     */
    void read(MeasurementContainer mc, File file, IProgressListener pl, FileManager fm)
            throws IOException, NotSupportedMeasurementConfigurationFile;

    /**
     * Writes the container into the file in the given type.
     */
    void write(MeasurementContainer mc, MeasurementFileType type, File file, IProgressListener pl, FileManager fm)
            throws IOException;
}
