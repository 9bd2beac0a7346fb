/*
 * Measurement database over one GTM file. The constructor opens a GtmDataStorage for the file and
 * the measured channels and wraps it in a Storage. Every query method delegates to that storage.
 * Only readData goes through the wrapper, which positions the file pointer and then reads.
 */
package com.dradara.gtm.handlers.datastorage.gtm;

import com.dradara.gtm.handlers.datastorage.gtm.query.GtmDataProvider;
import com.dradara.gtm.handlers.datastorage.gtm.query.GtmDataStorage;
import com.dradara.gtm.handlers.datastorage.gtm.query.IGtmDataStorage;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.handlers.datastorage.IMeasurementDB;
import com.dradara.util.ui.chart.ui.scales.TimeRange;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The measurement database of a gtm file: the measured channels and the records read from the
 * file.
 */
public class GtmMeasurementDb implements IMeasurementDB {

    private final Storage storage;

    /**
     * An IOException from opening the storage reaches the caller, and no database is made.
     */
    public GtmMeasurementDb(File gtmFile, List<MeasuredChannel> measuredChannels) throws IOException {
        storage = new Storage(new GtmDataStorage(gtmFile, measuredChannels));
    }

    public Storage getStorage() {
        return storage;
    }

    public List<MeasuredChannel> getMeasuredChannels() {
        return storage.getStorage().getMeasuredChannels();
    }

    public long getDataSectionPos() {
        return storage.getStorage().getDataSectionPos();
    }

    public TimeRange getTimeRange() {
        return storage.getStorage().getTimeRange();
    }

    public GtmDataProvider readDataByTs(long ts) throws IOException {
        return storage.getStorage().readDataByTs(ts);
    }

    /**
     * The int position is widened to long for seek; it is a byte offset within the data section,
     * not a record number.
     */
    public GtmDataProvider readData(int pos) throws IOException {
        return storage.readData(pos);
    }

    public void refreshTransformation() {
        storage.getStorage().refreshTransformation();
    }

    /**
     * Reads the record at a byte offset of the data section.
     */
    public static class Storage {

        private final IGtmDataStorage gtmStorage;

        Storage(IGtmDataStorage gtmStorage) {
            this.gtmStorage = gtmStorage;
        }

        public IGtmDataStorage getStorage() {
            return gtmStorage;
        }

        public GtmDataProvider readData(int pos) throws IOException {
            // Seeking first matters: read takes the record at the current pointer, so without it
            // the record after the previous read would come back.
            gtmStorage.seek(pos);
            return gtmStorage.read();
        }
    }
}
