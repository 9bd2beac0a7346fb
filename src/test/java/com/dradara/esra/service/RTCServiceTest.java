/*
 * Drives RTCService against a FakeUnit registered as a connection with ConnectionManager2, which
 * is where the service gets its connection from instead of from an argument. connect installs a
 * new fake for each scenario and tearDown removes it, so a test needing several different answers
 * calls tearDown itself before connecting again. Every answer starts with a status word. The tests
 * fix which status values mean available, unavailable or a failure, and how date and time travel
 * as words.
 */
package com.dradara.esra.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;

import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.winst.comm.ConnectionManager2;

/**
 * The real time clock service (service 11) against a fake unit as the current connection.
 */
public class RTCServiceTest {

    /**
     * The fake connected most recently, kept so that tearDown can remove it from the connection
     * manager.
     */
    private FakeUnit unit;

    private FakeUnit connect(Function<TerminalMessage, short[]> answer) {
        unit = new FakeUnit(answer);
        ConnectionManager2.getInstance().addConnection(unit);
        return unit;
    }

    @After
    public void tearDown() {
        if (unit != null) {
            ConnectionManager2.getInstance().removeConnection(unit);
        }
    }

    /**
     * Calendar.clear zeroes the milliseconds and all other fields first, so the result compares
     * equal to a date decoded from whole seconds. Calendar months count from 0, hence month - 1.
     */
    private static Date date(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTime();
    }

    @Test
    public void availabilityFollowsTheStatusOfAReading() throws Exception {
        // Status 0 followed by time words means the clock is available; the request must be
        // READ_TIME of RTC_SERVICE sent to node 5.
        connect(m -> new short[] {0, 0xea, 7, 12, 14, 10, 20, 30});
        assertTrue(new RTCService().isRtcAvailable(5));
        assertEquals(RTCService.RTC_SERVICE, unit.sent.get(0).getServiceId());
        assertEquals(RTCService.READ_TIME, unit.sent.get(0).getCommandId());
        assertEquals(5, unit.sent.get(0).getNodeNumber());
        tearDown();

        // Status 1 means no clock, while status 7 is thrown as a read error.
        connect(m -> new short[] {1});
        assertFalse(new RTCService().isRtcAvailable(5));
        tearDown();

        connect(m -> new short[] {7});
        try {
            new RTCService().isRtcAvailable(5);
            fail();
        } catch (RealTimeClockReadErrorException e) {
            // a failing clock
        }
    }

    @Test
    public void readingDecodesYearFromLowAndHighByte() throws Exception {
        connect(m -> new short[] {0, 0xea, 7, 12, 14, 10, 20, 30});
        // The year is the low byte 0xea (234) plus the high byte 7 times 256; month, day, hour,
        // minute and second then follow with one word each.
        assertEquals(date(2026, 12, 14, 10, 20, 30), new RTCService().readDate(3));
    }

    @Test
    public void settingSendsTheSevenTimeWords() throws Exception {
        connect(m -> new short[] {0});
        new RTCService().setRealTime(date(2026, 12, 14, 10, 20, 30), 2);
        TerminalMessage sent = unit.sent.get(0);
        assertEquals(RTCService.SET_TIME, sent.getCommandId());
        // Seven words are sent: the year as low then high byte, followed by month, day, hour,
        // minute and second.
        assertEquals("[234, 7, 12, 14, 10, 20, 30]", Arrays.toString(sent.getData()));
    }

    @Test
    public void settingRefusalsAreTold() throws Exception {
        // Status 1 to a set request is thrown as a range error, and status 3 as a failure to set
        // the clock.
        connect(m -> new short[] {1});
        try {
            new RTCService().setRealTime(new Date(), 2);
            fail();
        } catch (RealTimeClockRangeException e) {
            // out of range
        }
        tearDown();
        connect(m -> new short[] {3});
        try {
            new RTCService().setRealTime(new Date(), 2);
            fail();
        } catch (RealTimeClockSetException e) {
            // clock failure
        }
    }
}
