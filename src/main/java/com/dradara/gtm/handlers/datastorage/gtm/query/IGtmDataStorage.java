/*
 * Storage contract of a GTM file, implemented by GtmDataStorage and used through GtmMeasurementDb.
 * Random reads go by seek followed by read, as GtmMeasurementDb.Storage does, while readDataByTs
 * finds a record by time stamp instead.
 */
package com.dradara.gtm.handlers.datastorage.gtm.query;

import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.util.ui.chart.ui.scales.TimeRange;

import java.io.IOException;
import java.util.List;

/**
 * Read access to the records of a gtm file. Positions are byte offsets relative to the data
 * section.
 */
public interface IGtmDataStorage {

    TimeRange getTimeRange();

    GtmDataProvider readDataByTs(long ts) throws IOException;

    GtmDataProvider read() throws IOException;

    void seek(long pos) throws IOException;

    long getLength() throws IOException;

    long getPos() throws IOException;

    long getDataSectionPos();

    void close();

    void refreshTransformation();

    List<MeasuredChannel> getMeasuredChannels();
}
