package com.dradara.measurement.handlers.datastorage.frame;

import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.datastorage.IDataBaseHandler;
import com.dradara.measurement.handlers.datastorage.IMeasurementDB;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.service.ServiceData;
import com.dradara.util.ui.chart.IDataQuery;
import com.dradara.util.ui.chart.IQueryFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles the database of the frames measured through the services, over the active measured
 * channels of the measurement.
 */
public class MeasurementFrameDBHandler implements IDataBaseHandler {

    /**
     * The first frame database of the container, null when there is none.
     */
    private MeasurementFrameDb getDB(MeasurementContainer mc) {
        for (IMeasurementDB db : mc.getDataBaseContainer().getDatabases()) {
            if (db instanceof MeasurementFrameDb) {
                return (MeasurementFrameDb) db;
            }
        }
        return null;
    }

    @Override
    public IQueryFactory createQueryFactory(MeasurementContainer mc) {
        final MeasurementFrameDb db = getDB(mc);
        return new IQueryFactory() {
            @Override
            public IDataQuery createDataQuery(long from, long to, List<Integer> ids) {
                return db.createQuery(from, to, ids);
            }
        };
    }

    @Override
    public Set<Integer> getHandledIDs(MeasurementContainer mc) {
        MeasurementFrameDb db = getDB(mc);
        return db == null ? Collections.<Integer>emptySet() : new HashSet<Integer>(db.getIds());
    }

    @Override
    public Set<IMeasurementDB> create(MeasurementContainer mc, FileManager fm) {
        Set<Integer> ids = new HashSet<Integer>();
        for (MeasuredChannel measCh : mc.getMeasuredChannelMap().getChannels()) {
            if (measCh.isActive()) {
                ids.add(measCh.getId());
            }
        }
        Set<IMeasurementDB> dbs = new HashSet<IMeasurementDB>();
        dbs.add(new MeasurementFrameDb(ids));
        return dbs;
    }

    @Override
    public void update(MeasurementContainer mc, FileManager fm, Set<Integer> ids) {
        add(mc, fm, ids);
    }

    @Override
    public boolean contains(MeasurementContainer mc, FileManager fm, int measuredChannelID) {
        MeasurementFrameDb db = getDB(mc);
        return db != null && db.getIds().contains(measuredChannelID);
    }

    @Override
    public void add(MeasurementContainer mc, FileManager fileManager, Set<Integer> selectedChId) {
        MeasurementFrameDb db = getDB(mc);
        if (db != null) {
            db.getIds().addAll(selectedChId);
        }
    }

    @Override
    public void remove(MeasurementContainer mc, FileManager fm, Set<Integer> ids) {
        MeasurementFrameDb db = getDB(mc);
        if (db != null) {
            for (int id : ids) {
                db.clearData(id);
            }
            db.getIds().removeAll(ids);
        }
    }

    @Override
    public void clearData(MeasurementContainer mc, FileManager fm, int measuredChannelID) {
        MeasurementFrameDb db = getDB(mc);
        if (db != null) {
            db.clearData(measuredChannelID);
        }
    }

    @Override
    public void clear(MeasurementContainer mc, FileManager fm) {
        MeasurementFrameDb db = getDB(mc);
        if (db != null) {
            db.clear();
        }
    }

    /**
     * Adds the frame and moves the end of the measurement to it.
     */
    @Override
    public void extend(MeasurementContainer mc, FileManager fm, ServiceData sd) {
        MeasurementFrameDb db = getDB(mc);
        if (db != null) {
            db.add(sd);
            mc.getMeasurements().getMeasurementStatistics().updateLastTS(sd.getTimeStamp());
            mc.getMeasurements().setStopTime(mc.getMeasurements().getStartTime() + mc.getMeasurements().getMeasurementStatistics().getLastTS());
        }
    }

    /**
     * The frames are kept in memory: there is nothing to write.
     */
    @Override
    public void flush(MeasurementContainer mc, FileManager fm, Set<Integer> ids) {
    }

    @Override
    public void flush(MeasurementContainer mc, FileManager fm) {
    }
}
