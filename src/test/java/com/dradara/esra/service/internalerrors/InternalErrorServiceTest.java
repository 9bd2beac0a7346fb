/*
 * Tests InternalErrorService.read: it sends service 0x0D to the board's node, decodes a total
 * count and the error records sent, and raises a nonzero status as InternalErrorException carrying
 * that status.
 */
package com.dradara.esra.service.internalerrors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dradara.esra.service.FakeUnit;
import com.dradara.esra.service.swi.BoardInfo;

import org.junit.Test;

public class InternalErrorServiceTest {

    /** A unit that answers every request with the given data. */
    private static FakeUnit unit(short... answer) {
        return new FakeUnit(m -> answer);
    }

    @Test
    public void readGivesTheErrorsWithTheirTimeInMilliseconds() throws Exception {
        // Status 0, total 9, 1 record sent, then the record's values 5, 3, 2 and its time as four
        // byte words 0, 0, 1, 0, highest first.
        FakeUnit board = unit((short) 0, (short) 9, (short) 1, (short) 5, (short) 3, (short) 2,
                (short) 0, (short) 0, (short) 1, (short) 0);
        InternalErrorList list = InternalErrorService.read(board, new BoardInfo(6));
        assertEquals(0x0D, board.sent.get(0).getServiceId());
        assertEquals(6, board.sent.get(0).getNodeNumber());
        // the board holds 9 errors and sent one of them
        assertEquals(9, list.getNumberOfEvents());
        // The time bytes form 256, which the read scales by 1000 to 256000 ms.
        assertEquals(new BoardInternalError(5, 3, 2, 256000L), list.getList().get(0));
    }

    @Test
    public void aFailedStatusIsReported() throws Exception {
        try {
            InternalErrorService.read(unit((short) 4), new BoardInfo(6));
            fail();
        } catch (InternalErrorException e) {
            assertEquals(4, e.getStatus());
        }
    }
}
