/*
 * Tests the monitor service, obtained from MONServiceFactory, against fake units. It checks that
 * semicolon-separated identification texts become SWVersionInfo and that a firmware request
 * carries the status asked for. It also checks that manufacture records are zero-terminated, how
 * slot-code statuses map to a value or an exception, and that a refused status becomes a
 * CommunicationException.
 */
package com.dradara.esra.service.mon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.FakeUnit;
import com.dradara.esra.service.NotSupportedException;
import com.dradara.esra.service.unitinfo.data.SWVersionInfo;

/**
 * The monitor service (service 2) against a fake unit.
 */
public class MONServiceTest {

    /** Status 0, then the characters of the text, then the words after. */
    private static short[] answer(String text, int... after) {
        // Each character becomes one word, so only characters that fit in a short come through
        // unchanged.
        List<Short> words = new ArrayList<Short>();
        words.add((short) 0);
        for (char c : text.toCharArray()) {
            words.add((short) c);
        }
        for (int w : after) {
            words.add((short) w);
        }
        short[] data = new short[words.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = words.get(i);
        }
        return data;
    }

    @Test
    public void applicationIdIsSplitIntoModuleStnVersionAndDate() throws Exception {
        // The trailing 0 ends the text; the four fields are module, STN number, version and
        // creation date.
        FakeUnit unit = new FakeUnit(m -> answer("APP;STN-12;1.4.2;2026-03-01", 0));
        SWVersionInfo info = MONServiceFactory.get(unit, 6).readApplicationID((short) 6);
        assertEquals("APP", info.getSWModule());
        assertEquals("STN-12", info.getSTNNumber());
        assertEquals("1.4.2", info.getVersion());
        // The date is compared as parsed with yyyy-MM-dd in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-03-01"), info.getCreationDate());
        assertEquals(MONService.MON_SERVICE, unit.sent.get(0).getServiceId());
        assertEquals(MONService.APPLICATION_ID, unit.sent.get(0).getCommandId());
    }

    @Test
    public void firmwareIdSendsTheStatusAskedFor() throws Exception {
        // The date field cannot be parsed, and the read gives a creation date at time 0 rather
        // than failing; this reply has no terminating zero.
        FakeUnit unit = new FakeUnit(m -> answer("FW;STN-3;2.0;bad date"));
        SWVersionInfo info = MONServiceFactory.get(unit, 1).readFirmwareID((short) 1, (short) 4);
        assertEquals("FW", info.getSWModule());
        assertEquals(0L, info.getCreationDate().getTime());
        assertEquals(MONService.FIRMWARE_ID, unit.sent.get(0).getCommandId());
        // The status asked for, 4, becomes the first data word of the request.
        assertEquals(4, unit.sent.get(0).getData()[0]);
    }

    @Test
    public void manufactureDataRecordsAreZeroTerminated() throws Exception {
        // status, count 2, type 0 "S1;N1;A" 0, type 99 (unknown: general) "S2;N2" 0
        short[] tail = answer("S1;N1;A", 0, 99, 'S', '2', ';', 'N', '2', 0);
        // The reply is status 0, record count 2 and type 0, followed by the helper's words without
        // its leading status; that is 3 words plus tail.length - 1, hence tail.length + 2.
        short[] data = new short[tail.length + 2];
        data[0] = 0;
        data[1] = 2;
        data[2] = 0;
        System.arraycopy(tail, 1, data, 3, tail.length - 1);
        FakeUnit unit = new FakeUnit(m -> data);
        List<ManufactureData> records = MONServiceFactory.get(unit, 9).readManufactureData((short) 9);
        assertEquals(2, records.size());
        assertEquals("S1", records.get(0).getStn());
        assertEquals("N1", records.get(0).getSerialNumber());
        assertEquals("A", records.get(0).getBoardRevision());
        // A record's node is the node passed to readManufactureData, not a value from the reply.
        assertEquals(9, records.get(0).getNode());
        assertEquals("S2", records.get(1).getStn());
        // A record with only two fields gets an empty board revision, and the unknown type 99 is
        // read as GENERAL.
        assertEquals("", records.get(1).getBoardRevision());
        assertEquals(ManufactureData.Type.GENERAL, records.get(1).getType());
    }

    @Test
    public void slotCodeStatusOneMeansNone() throws Exception {
        // Status 0 is followed by the slot code itself, here 17.
        assertEquals(Short.valueOf((short) 17),
                MONServiceFactory.get(new FakeUnit(m -> new short[] {0, 17}), 2).readSlotCode((short) 2));
        try {
            // Status 1 means the node has no slot code and raises NotSupportedException.
            MONServiceFactory.get(new FakeUnit(m -> new short[] {1}), 2).readSlotCode((short) 2);
            fail();
        } catch (NotSupportedException e) {
            // no slot code
        }
        try {
            // Any other failed status, here 5, raises CommunicationException instead.
            MONServiceFactory.get(new FakeUnit(m -> new short[] {5}), 2).readSlotCode((short) 2);
            fail();
        } catch (CommunicationException e) {
            // refused
        }
    }

    @Test(expected = CommunicationException.class)
    public void refusedRequestIsACommunicationError() throws Exception {
        // Status 2 to an application id request is a refusal and must raise
        // CommunicationException.
        MONServiceFactory.get(new FakeUnit(m -> new short[] {2}), 2).readApplicationID((short) 2);
    }
}
