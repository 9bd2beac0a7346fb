/*
 * Works on the first MeasurementFrameDb in the container's database list, looked up again on each
 * call. create builds that database from the IDs of the active measured channels. add, update and
 * remove change its ID set, and extend stores one ServiceData frame and moves the measurement's
 * stop time. flush writes the chosen channels as semicolon-separated text to the Data_1 file of
 * the data folder, and readDataFiles parses every Data_ file there back into the database.
 */
package com.dradara.measurement.handlers.datastorage.frame;

import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.datastorage.IDataBaseHandler;
import com.dradara.measurement.handlers.datastorage.IMeasurementDB;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.service.ServiceData;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.ui.chart.IDataProvider;
import com.dradara.util.ui.chart.IDataQuery;
import com.dradara.util.ui.chart.IQueryFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles the database of the frames measured through the services, over the active measured
 * channels of the measurement.
 */
public class MeasurementFrameDBHandler implements IDataBaseHandler {

    /**
     * readDataFiles reads every file whose name starts with Data_, not only this one.
     */
    private static final String DATA_FILE = "Data_1";
    private static final String SEPARATOR = ";";
    private static final String TIME_COLUMN = "Time[ms]";

    /**
     * The first frame database of the container, null when there is none.
     */
    private static MeasurementFrameDb getDB(MeasurementContainer mc) {
        // Returns the first match; any later frame database is never used by this handler.
        for (IMeasurementDB db : mc.getDataBaseContainer().getDatabases()) {
            if (db instanceof MeasurementFrameDb) {
                return (MeasurementFrameDb) db;
            }
        }
        return null;
    }

    @Override
    public IQueryFactory createQueryFactory(MeasurementContainer mc) {
        // Looked up once, when the factory is made; every query of this factory goes to that
        // database.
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
        // Returns a copy, so callers cannot change the database's set; the set is empty when there
        // is no database.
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
        // Makes a new database on each call; it is returned, not put into the container here, so
        // getDB finds it only once the caller stores it.
        dbs.add(new MeasurementFrameDb(ids));
        return dbs;
    }

    @Override
    public void update(MeasurementContainer mc, FileManager fm, Set<Integer> ids) {
        // update is the same as add: the IDs join the database's set.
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
            // Adds to the set that getIds returns; the IDs are not checked against the measured
            // channels.
            db.getIds().addAll(selectedChId);
        }
    }

    @Override
    public void remove(MeasurementContainer mc, FileManager fm, Set<Integer> ids) {
        MeasurementFrameDb db = getDB(mc);
        if (db != null) {
            for (int id : ids) {
                // Each channel's data is cleared before its ID leaves the set.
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
            // Stop time is the start time plus the last time stamp; e.g. start 1000 and last 250
            // give 1250.
            mc.getMeasurements().setStopTime(mc.getMeasurements().getStartTime() + mc.getMeasurements().getMeasurementStatistics().getLastTS());
        }
    }

    /**
     * The frames are kept in memory: there is nothing to write.
     */
    @Override
    public void flush(MeasurementContainer mc, FileManager fm, Set<Integer> ids) {
        MeasurementFrameDb db = getDB(mc);
        if (db == null) {
            return;
        }
        List<MeasuredChannel> channels = new ArrayList<MeasuredChannel>();
        for (MeasuredChannel channel : mc.getMeasuredChannelMap().getChannels()) {
            // Columns follow the order of the measured channel map and cover channels that were
            // asked for or are held by the database.
            if (ids.contains(channel.getId()) || db.getIds().contains(channel.getId())) {
                channels.add(channel);
            }
        }
        List<Integer> channelIds = new ArrayList<Integer>();
        StringBuilder text = new StringBuilder(TIME_COLUMN);
        for (MeasuredChannel channel : channels) {
            channelIds.add(channel.getId());
            text.append(SEPARATOR).append(channel.getChannel().getName());
        }
        text.append('\n');
        // Reads everything from 0 to Long.MAX_VALUE with the unbounded iterator and writes one
        // line per data provider.
        for (Iterator<IDataProvider> it = db.createQuery(0, Long.MAX_VALUE, channelIds).createUnboundedIterator(); it.hasNext();) {
            IDataProvider data = it.next();
            text.append(data.getTimeStamp());
            for (int id : channelIds) {
                text.append(SEPARATOR).append(data.getIds().contains(id) ? Double.toString(data.getDoubleValue(id)) : "");
            }
            text.append('\n');
        }
        try {
            // Files.write with no options creates or truncates the file, so each flush replaces
            // the whole file.
            Files.write(fm.createFile(FileManager.FOLDER_TYPE.DATA, DATA_FILE).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            // A failed write is only logged, and the method returns normally.
            LogViewTransmitter.create().println(16, "Cannot write the measured data: " + ex.getMessage());
        }
    }

    /**
     * Writes the values of every handled channel into the data file of the data folder: a header
     * of the time column and the channel names, then a line for each time stamp.
     */
    @Override
    public void flush(MeasurementContainer mc, FileManager fm) {
        flush(mc, fm, getHandledIDs(mc));
    }

    /**
     * Reads the values of the measured channels back from the data files in the data folder, as
     * flush writes them, into the frame database of the container; columns of no measured channel
     * are skipped.
     */
    public static void readDataFiles(MeasurementContainer mc, FileManager fm) throws IOException {
        MeasurementFrameDb db = getDB(mc);
        // Lists the folder that holds Data_1; listFiles gives null when that is not a readable
        // directory.
        File[] files = fm.createFile(FileManager.FOLDER_TYPE.DATA, DATA_FILE).getParentFile().listFiles((dir, name) -> name.startsWith("Data_"));
        // Nothing is read when there is no frame database or no file list.
        if (db == null || files == null) {
            return;
        }
        Map<String, Integer> idsByName = new HashMap<String, Integer>();
        for (MeasuredChannel channel : mc.getMeasuredChannelMap().getChannels()) {
            // When two channels share a name, the later one in the map wins.
            idsByName.put(channel.getChannel().getName(), channel.getId());
        }
        for (File file : files) {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            if (lines.isEmpty()) {
                continue;
            }
            String[] header = lines.get(0).split(SEPARATOR);
            for (String line : lines.subList(1, lines.size())) {
                String[] cells = line.split(SEPARATOR);
                // Column 0 is the time. The loop stops at the shorter of header and row, and split
                // drops trailing empty cells, so 120;1.5; yields two cells.
                for (int i = 1; i < cells.length && i < header.length; i++) {
                    // Unknown column names and empty cells are skipped; a cell that is not a
                    // number throws NumberFormatException out of the method.
                    if (idsByName.containsKey(header[i]) && !cells[i].trim().isEmpty()) {
                        long ts = Long.parseLong(cells[0].trim());
                        db.put(ts, idsByName.get(header[i]), Double.parseDouble(cells[i].trim()));
                        // Every stored value passes its time stamp to the statistics.
                        mc.getMeasurements().getMeasurementStatistics().updateLastTS(ts);
                    }
                }
            }
        }
    }
}
