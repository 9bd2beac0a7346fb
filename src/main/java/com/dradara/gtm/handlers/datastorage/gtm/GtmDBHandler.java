/*
 * Connects a measurement container to the GTM measurement database read from a GTM file. create
 * builds that database from the first GtmDataSource and from the measured channels whose channel
 * is a GtmChannel. It also sets the measurement start and stop times from the source date and the
 * file's time range. The other methods find the database again in the container through getDB and
 * use it for query factories, ID lookups, transformation refreshes and closing.
 */
package com.dradara.gtm.handlers.datastorage.gtm;

import com.dradara.gtm.configurationdata.datasource.GtmChannel;
import com.dradara.gtm.configurationdata.datasource.GtmDataSource;
import com.dradara.gtm.handlers.datastorage.gtm.query.GtmQueryFactory;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.datastorage.IDataBaseHandler;
import com.dradara.measurement.handlers.datastorage.IMeasurementDB;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.service.ServiceData;
import com.dradara.util.ui.chart.IQueryFactory;
import com.dradara.util.ui.chart.ui.scales.TimeRange;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class for handling GTM data source
 *
 */
public class GtmDBHandler implements IDataBaseHandler {

    @Override
    public IQueryFactory createQueryFactory(MeasurementContainer mc) {
        // getDB can return null, so this method and the lookups below expect the database from
        // create to be registered in the container already.
        GtmQueryFactory gqf = new GtmQueryFactory(getDB(mc));

        return gqf;
    }

    @Override
    public Set<Integer> getHandledIDs(MeasurementContainer mc) {
        // The IDs collected are measured-channel IDs, not the IDs of the underlying GTM channels.
        HashSet<Integer> handledIDs = new HashSet<>();
        List<MeasuredChannel> measuredChannels = getDB(mc).getMeasuredChannels();

        if (measuredChannels != null) {
            measuredChannels.forEach((measch) -> {
                handledIDs.add(measch.getId());
            });
        }

        return handledIDs;
    }

    @Override
    public Set<IMeasurementDB> create(MeasurementContainer mc, FileManager fm) {
        Set<IMeasurementDB> dbs = new HashSet<>();
        // An empty set is returned when there is no GTM data source; when there are several, only
        // the first is used.
        if (!mc.getMcd().getDataSources(GtmDataSource.class).isEmpty()) {
            try {
                GtmDataSource gtmDs = mc.getMcd().getDataSources(GtmDataSource.class).get(0);
                    List<MeasuredChannel> measuredChannels = new ArrayList<>();
                    for (MeasuredChannel measCh : mc.getMeasuredChannelMap().getChannels()) {
                        if (measCh.getChannel() instanceof GtmChannel) {
                            measuredChannels.add(measCh);
                        }
                    }
                    // Channels are handed to GtmMeasurementDb sorted by GTM channel ID, so IDs 7,
                    // 2 and 5 arrive as 2, 5 and 7.
                    Collections.sort(measuredChannels, new Comparator<MeasuredChannel>() {

                        @Override
                        public int compare(MeasuredChannel o1, MeasuredChannel o2) {
                            return Integer.compare(o1.getChannel().getId(), o2.getChannel().getId());
                        }
                    });
                    
                    GtmMeasurementDb db = null;
                    db = new GtmMeasurementDb(gtmDs.getGtmFile(), measuredChannels);

                    // The pattern has no seconds field, so a parsed start always falls on a whole
                    // minute; if parsing fails, the start time stays 0.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                    long startTime = 0L;
                    try {
                        startTime = formatter.parse(gtmDs.getDate()).getTime();
                    } catch (ParseException ex) {               
                    }
                    TimeRange range = db.getTimeRange();
                    mc.getMeasurements().setStartTime(startTime);
                    // The range end is used as an offset from the start: a start of 1000 ms and a
                    // range ending at 60000 give a stop time of 61000.
                    mc.getMeasurements().setStopTime(startTime + range.getToTime());
                    mc.getMeasurements().getMeasurementStatistics().updateLastTS(range.getToTime());
                    dbs.add(db);
            } catch (IOException ex) {
                // A failure while opening the GTM file returns null rather than an empty set.
                return null;
            }
        }

        return dbs;

    }

    /**
     * Returns the first GtmMeasurementDb in the container's database list, or null when the
     * container, its database container, the list or such an entry is missing.
     */
    private GtmMeasurementDb getDB(MeasurementContainer mc) {
        GtmMeasurementDb gtmDb = null;

        if (mc != null && mc.getDataBaseContainer() != null
                && mc.getDataBaseContainer().getDatabases() != null) {
            for (IMeasurementDB db : mc.getDataBaseContainer().getDatabases()) {
                if (db instanceof GtmMeasurementDb) {
                    gtmDb = (GtmMeasurementDb) db;
                    break;
                }
            }
        }

        return gtmDb;
    }

    @Override
    public void update(MeasurementContainer mc, FileManager fm, Set<Integer> ids) {
        GtmMeasurementDb gtmDb = getDB(mc);
        // The given IDs are not used; the transformations of every measured channel are rebuilt.
        gtmDb.refreshTransformation();
    }

    @Override
    public boolean contains(MeasurementContainer mc, FileManager fm, int measuredChannelID) {
        boolean result = false;
        // This is a linear scan by measured-channel ID: with channels 4 and 9, asking for 9 gives
        // true and asking for 5 gives false.
        for (MeasuredChannel measCh : getDB(mc).getMeasuredChannels()) {
            if (measCh.getId() == measuredChannelID) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public void add(MeasurementContainer mc, FileManager fileManager, Set<Integer> selectedChId) {

    }

    @Override
    public void remove(MeasurementContainer mc, FileManager fm, Set<Integer> ids) {

    }

    @Override
    public void clearData(MeasurementContainer mc, FileManager fm, int measuredChannelID) {

    }

    @Override
    public void clear(MeasurementContainer mc, FileManager fm) {
        getDB(mc).getStorage().getStorage().close();
    }

    @Override
    public void extend(MeasurementContainer mc, FileManager fm, ServiceData sd) {

    }

    @Override
    public void flush(MeasurementContainer mc, FileManager fm, Set<Integer> ids) {

    }

    @Override
    public void flush(MeasurementContainer mc, FileManager fm) {

    }

}
