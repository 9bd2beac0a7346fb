/*
 * Checks how CriticalErrorService reads a board's critical error list and clears it, using
 * FakeUnit boards that answer with fixed data. Each answer starts with a status, and a non-zero
 * status is thrown as a CriticalErrorException that carries it. Clearing also updates the erase
 * phase in the given BoardInfo.
 */
package com.dradara.esra.service.criticalerrors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.service.FakeUnit;
import com.dradara.esra.service.swi.BoardInfo;

import org.junit.Test;

public class CriticalErrorServiceTest {

    /** A unit that answers every request with the given data. */
    private static FakeUnit unit(short... answer) {
        return new FakeUnit(m -> answer);
    }

    @Test
    public void readGivesEachErrorWithItsTime() throws Exception {
        // Status 0 and count 2 are followed by six bytes per error: a two-byte code and a
        // four-byte time, most significant byte first. The first error is therefore code 0x1234 at
        // time 0x00010002.
        FakeUnit board = unit((short) 0, (short) 2, (short) 0x12, (short) 0x34, (short) 0, (short) 1, (short) 0, (short) 2,
                (short) 0xff, (short) 0xfe, (short) 0x80, (short) 0, (short) 0, (short) 0);
        CriticalErrorContainer errors = new CriticalErrorService().read(board, 7);
        assertEquals(7, board.sent.get(0).getNodeNumber());
        assertEquals(0x0E, board.sent.get(0).getServiceId());
        assertEquals(0x01, board.sent.get(0).getCommandId());
        assertEquals(2, errors.getErrors().size());
        assertEquals(0x1234, errors.getErrors().get(0).getCode());
        assertEquals(0x10002, errors.getErrors().get(0).getTimeStamp());
        assertEquals(0xfffe, errors.getErrors().get(1).getCode());
        // The time 0x80000000 is expected as a positive long, so its top bit is not read as a
        // sign.
        assertEquals(0x80000000L, errors.getErrors().get(1).getTimeStamp());
    }

    @Test
    public void aFailedOrShortAnswerIsRefused() throws Exception {
        try {
            // A lone status 3 is refused, and the exception reports that status.
            new CriticalErrorService().read(unit((short) 3), 7);
            fail();
        } catch (CriticalErrorException e) {
            assertEquals(3, e.getStatus());
        }
        try {
            // two errors announced, one sent
            new CriticalErrorService().read(unit((short) 0, (short) 2, (short) 0, (short) 1, (short) 0, (short) 0, (short) 0, (short) 0), 7);
            fail();
        } catch (ProtocolViolationException e) {
        }
    }

    @Test
    public void clearMarksTheErasePhaseOnlyWhenTheBoardAgrees() throws Exception {
        // The critical-error erase phase must stay unmarked when the board refuses the clear, and
        // become marked once it answers status 0.
        BoardInfo info = new BoardInfo(4);
        try {
            CriticalErrorService.clear(unit((short) 1), info);
            fail();
        } catch (CriticalErrorException e) {
            assertFalse(info.isErasePhaseOK(BoardInfo.ERASE_PHASE.CRITICAL_ERRORS));
        }
        FakeUnit board = unit((short) 0);
        CriticalErrorService.clear(board, info);
        // Clearing is sent as command 0x02, and with status 0 it marks the phase as done.
        assertEquals(0x02, board.sent.get(0).getCommandId());
        assertTrue(info.isErasePhaseOK(BoardInfo.ERASE_PHASE.CRITICAL_ERRORS));
    }
}
