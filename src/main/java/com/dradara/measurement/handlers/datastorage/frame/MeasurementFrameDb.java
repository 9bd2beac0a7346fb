/*
 * Stores measured values as frames keyed by time stamp, so that charts can query them by time
 * range. Samples from the services enter through add, which passes each raw long on to put as a
 * double. put keeps only channels listed in ids and merges values that share a time stamp into one
 * frame. Every method that touches frames is synchronized on the database, and createQuery builds
 * its FrameQuery inside that lock, so the query copies a consistent snapshot and later puts do not
 * show in it.
 */
package com.dradara.measurement.handlers.datastorage.frame;

import com.dradara.measurement.handlers.datastorage.IMeasurementDB;
import com.dradara.measurement.service.ServiceData;
import com.dradara.util.ui.chart.Bound;
import com.dradara.util.ui.chart.IDataProvider;
import com.dradara.util.ui.chart.IDataQuery;
import com.dradara.util.ui.chart.data.DoubleValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The database of the frames measured through the services: the raw values of each frame, by
 * measured channel ID, in the order of their time stamps.
 */
public class MeasurementFrameDb implements IMeasurementDB {

    /**
     * Insertion-ordered copy of the channel IDs given to the constructor; put drops values of any
     * other ID.
     */
    private final Set<Integer> ids = new LinkedHashSet<Integer>();
    /**
     * The TreeMap keeps frames in ascending time-stamp order, which FrameQuery's range, lower and
     * higher lookups rely on. Each frame maps channel ID to value, and a second value for the same
     * ID and time stamp overwrites the first.
     */
    private final TreeMap<Long, Map<Integer, Double>> frames = new TreeMap<Long, Map<Integer, Double>>();

    public MeasurementFrameDb(Set<Integer> ids) {
        this.ids.addAll(ids);
    }

    /**
     * The IDs of the measured channels whose values are kept.
     */
    public Set<Integer> getIds() {
        return ids;
    }

    /**
     * Adds the values of the handled channels of one frame; a frame of an earlier time stamp is
     * merged into it.
     */
    public synchronized void add(ServiceData sd) {
        for (Map.Entry<Integer, Long> value : sd.getValues().entrySet()) {
            put(sd.getTimeStamp(), value.getKey(), value.getValue());
        }
    }

    /**
     * Keeps one value of a handled channel, such as a value read back from a measurement file.
     */
    public synchronized void put(long timeStamp, int id, double value) {
        if (ids.contains(id)) {
            // computeIfAbsent creates the frame on the first value of a time stamp; e.g. put(100,
            // 1, 2.0) then put(100, 2, 5.0) gives one frame {1=2.0, 2=5.0}.
            frames.computeIfAbsent(timeStamp, ts -> new HashMap<Integer, Double>()).put(id, value);
        }
    }

    /**
     * Drops the values of the channel from every frame.
     */
    public synchronized void clearData(int id) {
        // Frames left empty stay in the map, and providers built from them then report
        // hasNoDataFlag.
        for (Map<Integer, Double> frame : frames.values()) {
            frame.remove(id);
        }
    }

    public synchronized void clear() {
        frames.clear();
    }

    /**
     * The frames from one time to another with the values of the given channels; all channels
     * when ids is null or empty.
     */
    public synchronized IDataQuery createQuery(long from, long to, List<Integer> ids) {
        return new FrameQuery(from, to, ids);
    }

    /**
     * One frame as a data provider, with the values of the queried channels; it has no data when
     * the frame holds none of them.
     */
    private static class FrameDataProvider implements IDataProvider {

        private final long timeStamp;
        private final Map<Integer, Double> values;

        FrameDataProvider(Map.Entry<Long, Map<Integer, Double>> frame, List<Integer> ids) {
            timeStamp = frame.getKey();
            // The frame map is copied so that the provider stays fixed after later puts and the
            // retainAll below cannot remove values from the database.
            values = new HashMap<Integer, Double>(frame.getValue());
            if (ids != null && !ids.isEmpty()) {
                // Example: frame {1=2.0, 2=5.0} queried with ids [2, 7] keeps only {2=5.0}; with
                // ids [7] it keeps nothing.
                values.keySet().retainAll(ids);
            }
        }

        @Override
        public long getTimeStamp() {
            return timeStamp;
        }

        @Override
        public Set<Integer> getIds() {
            return values.keySet();
        }

        @Override
        public long getRawLongValue(int id) {
            return values.get(id).longValue();
        }

        @Override
        public boolean hasNoDataFlag() {
            return values.isEmpty();
        }

        @Override
        public double getDoubleValue(int id) {
            return values.get(id);
        }

        @Override
        public boolean getBooleanValue(int id) {
            // Any non-zero value, negative ones included, reads as true.
            return values.get(id) != 0;
        }
    }

    /**
     * The frames from one time to another, with the frames just outside as bounds.
     */
    private class FrameQuery implements IDataQuery {

        /**
         * inRange holds the frames with time stamps from from to to, both inclusive; all holds
         * every frame regardless of range, for createUnboundedIterator.
         */
        private final List<IDataProvider> inRange = new ArrayList<IDataProvider>();
        private final List<IDataProvider> all = new ArrayList<IDataProvider>();
        private final Map.Entry<Long, Map<Integer, Double>> prev;
        private final Map.Entry<Long, Map<Integer, Double>> post;

        FrameQuery(long from, long to, List<Integer> ids) {
            // Both lists are filled once, here, from the same frames, and each frame gets its own
            // provider copy in each list.
            for (Map.Entry<Long, Map<Integer, Double>> frame : frames.entrySet()) {
                all.add(new FrameDataProvider(frame, ids));
            }
            // TreeMap.subMap throws IllegalArgumentException when from is greater than to, so
            // callers must pass from no greater than to.
            for (Map.Entry<Long, Map<Integer, Double>> frame : frames.subMap(from, true, to, true).entrySet()) {
                inRange.add(new FrameDataProvider(frame, ids));
            }
            // prev is the latest frame strictly before from and post the earliest strictly after
            // to; either is null when no such frame exists.
            prev = frames.lowerEntry(from);
            post = frames.higherEntry(to);
        }

        private Bound bound(Map.Entry<Long, Map<Integer, Double>> frame, int id) {
            // No bound when there is no frame on that side or that frame has no value for id;
            // otherwise the bound holds that value with the frame's time stamp.
            return frame == null || !frame.getValue().containsKey(id) ? null
                    : new Bound(new DoubleValue(frame.getValue().get(id), frame.getKey()), false);
        }

        @Override
        public Bound getPrevBound(int id) {
            return bound(prev, id);
        }

        @Override
        public Bound getPostBound(int id) {
            return bound(post, id);
        }

        /**
         * Every n-th frame of the range, so that about one frame falls on each pixel.
         */
        @Override
        public Iterator<IDataProvider> createRandomIterator(int pixels) {
            // Example: 1000 frames on 300 pixels give step 3 and frames 0, 3, ..., 999, 334 in
            // all. 200 frames on 300 pixels give step 1 and every frame. A pixels value of 0
            // counts as 1, which leaves only the first frame, and an empty range yields an empty
            // iterator.
            int step = Math.max(1, inRange.size() / Math.max(1, pixels));
            List<IDataProvider> sampled = new ArrayList<IDataProvider>();
            for (int i = 0; i < inRange.size(); i += step) {
                sampled.add(inRange.get(i));
            }
            return sampled.iterator();
        }

        @Override
        public Iterator<IDataProvider> createIterator() {
            return inRange.iterator();
        }

        @Override
        public Iterator<IDataProvider> createUnboundedIterator() {
            return all.iterator();
        }
    }
}
