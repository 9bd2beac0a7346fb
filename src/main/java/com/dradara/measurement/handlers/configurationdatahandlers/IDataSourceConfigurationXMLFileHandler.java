/*
 * One implementation per kind of data source: getFileName names its entry, write puts a data
 * source into a byte stream, and read turns an entry file back into a data source, with both
 * passed a MeasurementIDProvider.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.datasource.IDataSource;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.io.KBByteArrayOutputStream;

import java.io.File;

/**
 * Writes and reads the part of a configuration file that holds one kind of data source, an entry
 * of its own in the file.
 */
public interface IDataSourceConfigurationXMLFileHandler {

    /**
     * The name of the entry this handler writes and reads.
     */
    String getFileName();

    /**
     * Writes ds into os as this handler's entry; the configuration it belongs to is passed
     * alongside.
     */
    void write(KBByteArrayOutputStream os, IDataSource ds, MeasurementIDProvider measurementIdProvider,
            MeasurementConfigurationData mcd);

    /**
     * The data source of the entry, or null when the file is not this handler's entry or cannot be
     * read.
     */
    IDataSource read(MeasurementContainer mc, File file, MeasurementIDProvider measurementIdProvider, FileManager fileManager);
}
