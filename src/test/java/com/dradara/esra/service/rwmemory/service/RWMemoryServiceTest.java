/*
 * Tests the read/write memory services against a FakeUnit, which answers each TerminalMessage
 * through a lambda and keeps every message it got in unit.sent. The tests then check both the data
 * the services return and the requests they built. answerRead plays a memory whose byte at each
 * address is the low byte of that address, so any block read can be checked by value. The cases
 * are: splitting a range into blocks, a read that runs past the end of memory, status words that
 * become exceptions, and manufacturing data written and read back through a plain array.
 */
package com.dradara.esra.service.rwmemory.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.FakeUnit;
import com.dradara.esra.service.rwmemory.data.Memory;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.esra.service.rwmemory.exception.RWMemoryEEpromErrorException;
import com.dradara.esra.service.rwmemory.exception.RWMemoryOutOfRangeException;
import com.dradara.esra.service.rwmemory.exception.RWMemoryRangeErrorException;

import java.util.Arrays;

import org.junit.Test;

public class RWMemoryServiceTest {

    /** A memory of the given size whose byte at address a is a & 0xff. */
    private static short[] answerRead(TerminalMessage m, int memorySize, int addressAt) {
        short[] d = m.getData();
        // The address sits low byte first at addressAt and addressAt + 1, with the byte count
        // after it. For example, data [0, 1, 58] at offset 0 gives address 0x0100 and size 58.
        int address = d[addressAt] | d[addressAt + 1] << 8;
        int size = d[addressAt + 2];
        // Clamps the reply to what lies below memorySize and never lets it go negative. With
        // memorySize 0x110, address 0x100 and size 0x20, only 0x10 bytes come back.
        int available = Math.max(0, Math.min(size, memorySize - address));
        // Element 0 is the status word and stays 0; the payload bytes follow from index 1.
        short[] answer = new short[1 + available];
        for (int i = 0; i < available; i++) {
            answer[1 + i] = (short) ((address + i) & 0xff);
        }
        return answer;
    }

    @Test
    public void readsARangeInBlocksAndAddressesLowByteFirst() throws Exception {
        FakeUnit unit = new FakeUnit(m -> answerRead(m, 0x1000, 0));
        short[] data = new OnBoard16MemoryService(unit, null).readMemory(new MemoryInfo(0x0100, 100, (short) 3, (short) 0));
        assertEquals(100, data.length);
        assertEquals(0x00, data[0]);
        // Index 99 is address 0x163, whose low byte 0x63 is 99.
        assertEquals(99, data[99]);
        assertEquals(2, unit.sent.size());
        // The 100 bytes go out as two requests: 58 bytes from 0x0100, then the remaining 42 from
        // 0x013A (58, 1), and 58 + 42 = 100.
        assertEquals("[0, 1, 58]", Arrays.toString(unit.sent.get(0).getData()));
        assertEquals("[58, 1, 42]", Arrays.toString(unit.sent.get(1).getData()));
        assertEquals(5, unit.sent.get(0).getServiceId());
    }

    @Test
    public void theEndOfTheMemoryGivesThePartRead() throws Exception {
        // addressAt is 1 because the EEPROM request carries the area in its first element, as the
        // last assertion of this test shows.
        FakeUnit unit = new FakeUnit(m -> answerRead(m, 0x110, 1));
        try {
            // The test asks for 0x20 bytes from 0x100, but the memory ends at 0x110, so only 0x10
            // come back and the service throws RWMemoryOutOfRangeException carrying what it read.
            new EEpromService(unit, null).readMemory(new MemoryInfo(0x100, 0x20, (short) 3, (short) 2));
            fail();
        } catch (RWMemoryOutOfRangeException e) {
            Memory part = e.getReadMemory();
            assertEquals(0x100, part.getStartAddress());
            assertEquals(0x10, part.getSize());
            assertEquals(2, part.getArea());
            // Index 15 is address 0x10F, whose low byte is 0x0F.
            assertEquals(0x0f, part.getAllValues()[15]);
        }
        assertEquals(2, unit.sent.get(0).getData()[0]);
    }

    @Test
    public void statusWordsBecomeTheirExceptions() throws Exception {
        try {
            // A reply holding only status word 1 must surface as the EEPROM error.
            new OnBoard24MemoryService(new FakeUnit(m -> new short[] {1}), null).readMemory(new MemoryInfo(0, 4, (short) 1, (short) 0));
            fail();
        } catch (RWMemoryEEpromErrorException e) {
            // expected
        }
        try {
            // On a write, status word 2 must surface as the range error.
            new External16MemoryService(new FakeUnit(m -> new short[] {2}), null).writeMemory(new Memory(new short[] {1, 2}, 0, 2, (short) 1));
            fail();
        } catch (RWMemoryRangeErrorException e) {
            // expected
        }
    }

    @Test
    public void manufacturingDataIsWrittenToAndReadFromEepromAreaOne() throws Exception {
        final short[] eeprom = new short[26];
        FakeUnit unit = new FakeUnit(m -> {
            short[] d = m.getData();
            // In EEPROM requests the address is in d[1] and d[2], the count in d[3], and the
            // written bytes start at d[4].
            int address = d[1] | d[2] << 8;
            // Writes are copied into the eeprom array and answered with status 0; any other
            // command is treated as a read of that array.
            if (m.getCommandId() == EEpromService.WRITE_COMMAND) {
                System.arraycopy(d, 4, eeprom, address, d[3]);
                return new short[] {0};
            }
            short[] answer = new short[1 + d[3]];
            System.arraycopy(eeprom, address, answer, 1, d[3]);
            return answer;
        });
        EEpromService service = new EEpromService(unit, false, null);
        ManufactureData written = new ManufactureData();
        written.setStn("1234567890");
        written.setSerialNumber("SN42");
        written.setBoardRevision("B");
        assertTrue(service.writeManuFactData((short) 5, written));
        ManufactureData read = service.readManuFactData((short) 5);
        assertEquals("1234567890", read.getStn());
        assertEquals("SN42", read.getSerialNumber());
        assertEquals("B", read.getBoardRevision());
        assertEquals(1, unit.sent.get(0).getData()[0]);
        // The serial number starts at offset 10, right after the ten characters of the STN, and
        // ends with a 0 byte.
        assertArrayEquals(new short[] {'S', 'N', '4', '2', 0}, Arrays.copyOfRange(eeprom, 10, 15));
    }
}
