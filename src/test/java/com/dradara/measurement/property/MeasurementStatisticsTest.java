/*
 * updateLastTS keeps the largest time stamp it has been given: 500 followed by 200 leaves 500.
 */
package com.dradara.measurement.property;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MeasurementStatisticsTest {

    @Test
    public void lastTimeStampOnlyMovesForward() {
        // The exports query up to the last time stamp, so an earlier record must not shorten it.
        MeasurementStatistics statistics = new MeasurementStatistics();
        statistics.updateLastTS(500);
        statistics.updateLastTS(200);
        assertEquals(500, statistics.getLastTS());
    }
}
