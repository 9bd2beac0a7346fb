/*
 * Tests interface-14 handling of the FMNL log service. It covers decoding the log-file info reply
 * into record positions and error bits, rotating a ring log so reading starts at the write
 * position, and the commands a delete sends. The info helper builds a status word of 0 followed by
 * three byte counts, each spread over four words, highest byte first. The delete test records
 * every command the fake unit receives.
 */
package com.dradara.esra.service.fmnl;

import static org.junit.Assert.assertEquals;

import com.dradara.esra.service.FakeUnit;
import com.dradara.esra.service.fmnl.data.ILogData;
import com.dradara.esra.winst.fmnl.data.LogDataFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FMNLService14Test {

    /** Status OK, then write position, file size and invalid data position in bytes (4 words each, high first). */
    private static short[] info(int actual, int size, int invalid) {
        // 13 words: word 0 stays 0 as the OK status, then 3 values of 4 words each.
        short[] ans = new short[13];
        int[] values = {actual, size, invalid};
        for (int v = 0; v < 3; v++) {
            for (int i = 0; i < 4; i++) {
                // Each word holds one byte of the value; for example 320 = 0x140 becomes the words
                // 0, 0, 1, 0x40.
                ans[1 + 4 * v + i] = (short) ((values[v] >> (8 * (3 - i))) & 0xff);
            }
        }
        return ans;
    }

    @Test
    public void positionsAreCountedInRecordsAndInconsistenciesSetErrorBits() throws Exception {
        // Byte counts of 64 and 320 become positions 2 and 10, so a record is 32 bytes; with the
        // invalid position equal to the file size no error bit is set.
        FMNLLogFileInfo ok = FMNLService14.getLogFileInfo((short) 3, info(64, 320, 320), 14);
        assertEquals(2, ok.getActualWritePosition());
        assertEquals(10, ok.getFileSize());
        assertEquals(0, ok.getError());
        // Neither 65 nor 350 is a whole number of 32-byte records, and 350 lies past the 320-byte
        // file; together these give the error value 14.
        FMNLLogFileInfo bad = FMNLService14.getLogFileInfo((short) 3, info(65, 320, 350), 14);
        assertEquals(2 | 4 | 8, bad.getError());
        // A one-word reply with nonzero status 5 sets only 0x20; no positions are read.
        FMNLLogFileInfo refused = FMNLService14.getLogFileInfo((short) 3, new short[] {5}, 14);
        assertEquals(0x20, refused.getError());
    }

    @Test
    public void aRingLogStartsAtTheWritePositionFromInterfaceFourteenOn() throws Exception {
        FMNLService14 service = new FMNLService14((short) 3, new FakeUnit(m -> new short[] {0}));
        List<ILogData> records = new ArrayList<ILogData>();
        for (int i = 0; i < 4; i++) {
            records.add(FMNLService.createLogData(new byte[32], new LogDataFactory(), i));
        }
        // The write position is 64 bytes, record 2 of the 4 records in the 128-byte file, so
        // interface 14 starts the list there: 2, 3, 0, 1.
        FMNLLogFileInfo info = FMNLService14.getLogFileInfo((short) 3, info(64, 128, 128), 14);
        assertEquals("[2, 3, 0, 1]", indexes(service.normalizeRing(records, info)));
        // With interface id 13 the same info leaves the records in their stored order.
        info.setFmnlServiceIfid(13);
        assertEquals("[0, 1, 2, 3]", indexes(service.normalizeRing(records, info)));
    }

    @Test
    public void theServiceOfANodeStopsAndRestartsLoggingAroundADelete() throws Exception {
        // Command 0x85 is answered with status 0 and the value 3; every other command with status
        // 0 alone.
        FakeUnit unit = new FakeUnit(m -> m.getCommandId() == 0x85 ? new short[] {0, 3} : new short[] {0});
        new DeleteFMNLCommand(FMNLServiceFactory.getService(3, unit)).execute();
        StringBuilder commands = new StringBuilder();
        for (int i = 0; i < unit.sent.size(); i++) {
            commands.append(Integer.toHexString(unit.sent.get(i).getCommandId())).append(' ');
        }
        // The delete must send exactly these four commands in this order; an extra, missing or
        // reordered command fails the test.
        assertEquals("84 85 81 82 ", commands.toString());
    }

    /**
     * Turns the records into a string of their getIndex values, so an order can be compared as one
     * string.
     */
    private static String indexes(List<ILogData> records) {
        List<Long> result = new ArrayList<Long>();
        for (ILogData r : records) {
            result.add(r.getIndex());
        }
        return result.toString();
    }
}
