/*
 * Reads and sets a unit's real time clock with single requests, and can also read it repeatedly
 * through a CyclicJob. Every request goes through request, which uses the shared terminal
 * connection from ConnectionManager2. A null answer or null data becomes an empty array, so
 * callers need only check the length and the status word. Reading runs on its own thread until
 * cancel, a communication failure or any other exception ends it.
 */
package com.dradara.esra.service;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.winst.comm.ConnectionManager2;

import java.util.Calendar;
import java.util.Date;

/**
 * The real time clock service of a unit (service 11). Reading (command 1) answers a status word
 * and year (low, high byte), month, day, hour, minute and second; setting (command 2) sends the
 * same seven words and answers a status word. Status 0 is success, 1 a value out of range (or, on
 * reading, no clock), anything else a clock failure.
 */
public class RTCService {

    public static final short RTC_SERVICE = 11;
    public static final short READ_TIME = 1;
    public static final short SET_TIME = 2;

    /** Pause between two readings of {@link #readTime(EsraServiceListener, int)}. */
    public static final long READ_INTERVAL_MS = 1000;

    /**
     * One job per instance, so a second readTime stops the reading already in progress.
     */
    private final CyclicJob reading = new CyclicJob();

    /**
     * @return true if the unit at the node has a real time clock
     * @throws RealTimeClockReadErrorException if the clock failed to answer its time
     */
    public boolean isRtcAvailable(int nodeNumber) throws TimeoutException, CommunicationException, RealTimeClockReadErrorException {
        short[] data = request(nodeNumber, READ_TIME, new short[0]);
        // An empty answer counts as a failure, not as a missing clock.
        if (data.length == 0) {
            throw new RealTimeClockReadErrorException("No answer of the real time clock of node " + nodeNumber);
        }
        if (data[0] == 0) {
            return true;
        }
        if (data[0] == 1) {
            return false;
        }
        throw new RealTimeClockReadErrorException("The real time clock of node " + nodeNumber + " failed: " + data[0]);
    }

    /**
     * Sets the clock of the unit at the node.
     */
    public void setRealTime(Date date, int nodeNumber) throws TimeoutException, CommunicationException,
            RealTimeClockRangeException, RealTimeClockSetException {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The year is split into low and high byte. For example, 1000 goes as 232 and 3 (3 × 256 +
        // 232). Calendar months start at 0, so 1 is added.
        short[] time = new short[] {(short) (c.get(Calendar.YEAR) & 0xff), (short) ((c.get(Calendar.YEAR) >> 8) & 0xff),
                (short) (c.get(Calendar.MONTH) + 1), (short) c.get(Calendar.DAY_OF_MONTH), (short) c.get(Calendar.HOUR_OF_DAY),
                (short) c.get(Calendar.MINUTE), (short) c.get(Calendar.SECOND)};
        short[] data = request(nodeNumber, SET_TIME, time);
        if (data.length == 0) {
            throw new RealTimeClockSetException("No answer of the real time clock of node " + nodeNumber);
        }
        // Status 1 means a value out of the clock's range; any other nonzero status means it was
        // not set.
        if (data[0] == 1) {
            throw new RealTimeClockRangeException("The time " + date + " is out of the range of the clock of node " + nodeNumber);
        }
        if (data[0] != 0) {
            throw new RealTimeClockSetException("The real time clock of node " + nodeNumber + " was not set: " + data[0]);
        }
    }

    /**
     * Reads the clock of the unit every second on a thread of its own, telling the listener each
     * time or failure, until {@link #cancel()}.
     */
    public void readTime(final EsraServiceListener listener, final int nodeNumber) {
        // Pausing after each round makes the first reading happen at once, then one every
        // READ_INTERVAL_MS. A timeout is told and the reading goes on. A communication error, a
        // clock read error or any other exception is told and ends the reading.
        reading.start("RTC reader node " + nodeNumber, READ_INTERVAL_MS, false, new CyclicJob.Round() {
            public boolean run() {
                try {
                    listener.onEsraTime(readDate(nodeNumber));
                } catch (TimeoutException e) {
                    listener.onTimeout(e);
                } catch (CommunicationException e) {
                    listener.onCommunicationError(e);
                    return false;
                } catch (Exception e) {
                    listener.onException(e);
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Ends the reading started by {@link #readTime(EsraServiceListener, int)}.
     */
    public void cancel() {
        // Interrupts the pause. A round in progress still finishes and tells its result before the
        // reading ends.
        reading.stop();
    }

    Date readDate(int nodeNumber) throws CommunicationException, RealTimeClockReadErrorException {
        short[] data = request(nodeNumber, READ_TIME, new short[0]);
        // Needs the status word and seven time words. A nonzero status, including 1 for no clock,
        // becomes a read error.
        if (data.length < 8 || data[0] != 0) {
            throw new RealTimeClockReadErrorException("The real time clock of node " + nodeNumber + " gave no time");
        }
        return toDate(data);
    }

    /**
     * @param data status, year low, year high, month, day, hour, minute, second
     */
    static Date toDate(short[] data) {
        Calendar c = Calendar.getInstance();
        // Clearing first zeroes milliseconds and other fields that the six-value set leaves
        // untouched.
        c.clear();
        // Rebuilds the year from its two bytes, so words 232 and 3 give 1000. The month is reduced
        // by 1 for Calendar.
        c.set((data[1] & 0xff) | ((data[2] & 0xff) << 8), data[3] - 1, data[4], data[5], data[6], data[7]);
        return c.getTime();
    }

    private short[] request(int nodeNumber, short command, short[] data) throws CommunicationException {
        AbstractTCHConnection connection = ConnectionManager2.getInstance().getTchConnection();
        TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage((short) nodeNumber, RTC_SERVICE, command, data), true);
        // Turns a missing answer or missing data into an empty array, so callers never see null.
        return answer == null || answer.getData() == null ? new short[0] : answer.getData();
    }
}
