/*
 * MeasurementFrameDb keeps frames only for a fixed set of channel ids and orders them by time,
 * whatever the order they were added in. createQuery returns the frames inside a time range and,
 * per channel, the nearest values before and after it.
 */
package com.dradara.measurement.handlers.datastorage.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradara.measurement.service.ServiceData;
import com.dradara.util.ui.chart.IDataProvider;
import com.dradara.util.ui.chart.IDataQuery;
import com.dradara.util.ui.chart.data.DoubleValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class MeasurementFrameDbTest {

    /**
     * Builds a frame holding one value for one channel.
     */
    private static ServiceData frame(long ts, int id, long value) {
        Map<Integer, Long> values = new HashMap<Integer, Long>();
        values.put(id, value);
        return new ServiceData(ts, values);
    }

    @Test
    public void queryGivesTheRangeInTimeOrderWithTheFramesOutsideAsBounds() {
        MeasurementFrameDb db = new MeasurementFrameDb(new HashSet<Integer>(Arrays.asList(1, 2)));
        // Added out of time order on purpose.
        db.add(frame(30, 1, 3));
        db.add(frame(10, 1, 1));
        db.add(frame(20, 2, 7));
        db.add(frame(40, 1, 4));
        db.add(frame(20, 9, 99)); // not a handled channel: dropped

        // From 15 to 35 the frames at 20 and 30 lie inside. The frames at 10 and 40 lie outside
        // and become channel 1's bounds, with values 1 and 4.
        IDataQuery query = db.createQuery(15, 35, Collections.singletonList(1));
        Iterator<IDataProvider> it = query.createIterator();
        IDataProvider first = it.next();
        assertEquals(20, first.getTimeStamp());
        // The frame at 20 holds no value of channel 1.
        assertTrue(first.hasNoDataFlag());
        IDataProvider second = it.next();
        assertEquals(30, second.getTimeStamp());
        assertEquals(3, second.getRawLongValue(1));
        assertFalse(it.hasNext());

        assertEquals(10, query.getPrevBound(1).getValue().getTimeStamp());
        assertEquals(4d, ((DoubleValue) query.getPostBound(1).getValue()).getValue(), 0d);
        // Channel 2 has no frame before 15; its only frame, at 20, lies inside the range.
        assertNull(query.getPrevBound(2));
    }
}
