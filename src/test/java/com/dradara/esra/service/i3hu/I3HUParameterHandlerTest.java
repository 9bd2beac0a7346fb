/*
 * Tests reading, validating and writing an I3HU parameter block through a fake unit. block builds
 * a read reply: word 0 left as status 0, then part, serial, production date and overhaul date in
 * fixed widths of 19, 15, 11 and 11 words starting at word 1. An optional status text follows from
 * word 57. Reads use command 0xe6; a write sends a test-mode request and an alive request before
 * command 0xe7. Failures surface as I3HUParameterDataException.
 */
package com.dradara.esra.service.i3hu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.service.FakeUnit;
import com.dradara.util.StringConvert;

import org.junit.Test;

public class I3HUParameterHandlerTest {

    /** A unit that answers the read (0xe6) and write (0xe7) requests with the given data, and the alive request with test mode. */
    private static FakeUnit unit(short... answer) {
        // Service 0x04 gets the given answer; every other service gets the single word 1.
        return new FakeUnit(message -> message.getServiceId() == 0x04 ? answer : new short[] { 1 });
    }

    private static short[] block(String part, String serial, String production, String overhaul, String status) {
        // The fixed fields end at 1 + 19 + 15 + 11 + 11 = 57, so the block is 57 words plus the
        // status text, if any.
        short[] data = new short[57 + (status == null ? 0 : status.length())];
        StringConvert.putString(part, data, 1, 19);
        StringConvert.putString(serial, data, 20, 15);
        StringConvert.putString(production, data, 35, 11);
        StringConvert.putString(overhaul, data, 46, 11);
        if (status != null) {
            StringConvert.putString(status, data, 57, status.length());
        }
        return data;
    }

    @Test
    public void readParsesTheParameterBlock() throws Exception {
        FakeUnit unit = unit(block("3HU-4711/A", "SN12345", "2020-01-31", "2023-06-01", "passed"));
        I3HUParameterData data = new I3HUParameterHandler(unit).readI3HUParameterData((short) 9);
        assertEquals(0xe6, unit.sent.get(0).getCommandId());
        assertEquals("3HU-4711/A", data.getPartNumber());
        assertEquals("SN12345", data.getSerialNumber());
        assertEquals("2020-01-31", data.getDateOfProduction());
        assertEquals("2023-06-01", data.getDateOfLastOverhaul());
        assertEquals("passed", data.getStrStatus());

        unit = unit(block("P", "S", "2020-01-31", "2023-06-01", null));
        // A reply of exactly 57 words, with no status text, gives a null status.
        assertNull(new I3HUParameterHandler(unit).readI3HUParameterData((short) 9).getStrStatus());
    }

    @Test
    public void readRefusesAFailedOrShortReply() {
        // A failed status, 56 words (one short of the fixed 57), and an empty reply must each
        // throw exactly I3HUParameterDataException, since the class is compared for equality.
        for (short[] answer : new short[][] { { 1 }, new short[56], {} }) {
            try {
                new I3HUParameterHandler(unit(answer)).readI3HUParameterData((short) 9);
                fail();
            } catch (Exception e) {
                assertEquals(I3HUParameterDataException.class, e.getClass());
            }
        }
    }

    @Test
    public void validateListsEveryWrongField() {
        I3HUParameterHandler handler = new I3HUParameterHandler(unit());
        try {
            // The 19-character part number, the date 2021-02-30 and the unpadded 2021-2-3 are
            // rejected while the serial passes; the message names each wrong field on its own
            // line, in field order.
            handler.validate(new I3HUParameterData("1234567890123456789", "SN-1", "2021-02-30", "2021-2-3", null));
            fail();
        } catch (I3HUParameterDataException e) {
            assertEquals("I3hu part no error\nI3hu date of prod error\nI3hu date of last overhaul error", e.getMessage());
        }
    }

    @Test
    public void writeSendsTheBlockInTestModeAndReportsTheDeviceError() throws Exception {
        // The write reply is status 5 followed by the characters of "bad", which become the
        // exception's error code and message.
        FakeUnit unit = unit((short) 5, (short) 'b', (short) 'a', (short) 'd');
        try {
            new I3HUParameterHandler(unit).writeI3HUParameterData((short) 9,
                    new I3HUParameterData("P-1", "S-1", "2020-01-31", "2023-06-01", null));
            fail();
        } catch (I3HUParameterDataException e) {
            assertEquals(5, e.getErrorCode());
            assertEquals("bad", e.getMessage());
        }
        // test mode request, alive request, then the write with the 56-entry block
        TerminalMessage write = unit.sent.get(unit.sent.size() - 1);
        assertEquals(3, unit.sent.size());
        assertEquals(0xe7, write.getCommandId());
        // The written block is the 57-word layout without the status word, so every field sits one
        // word earlier: the serial starts at 19 here, not 20.
        assertEquals(56, write.getData().length);
        assertEquals("S-1", StringConvert.getString(write.getData(), 19, 15));
    }
}
