/*
 * Checks that BoardInfo reports the memories as erased only when every required erase phase has
 * succeeded. When no phase is required, the result is true.
 */
package com.dradara.esra.service.swi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.service.swi.BoardInfo.ERASE_PHASE;

import org.junit.Test;

public class BoardInfoTest {

    @Test
    public void theMemoriesAreErasedWhenEveryRequiredPhaseSucceeded() {
        BoardInfo info = new BoardInfo(4, false);
        assertTrue(info.isEraseMemoriesOK());
        info.setErasePhaseRequired(ERASE_PHASE.EVENT_MEMORY, true);
        info.setErasePhaseRequired(ERASE_PHASE.INTERNAL_ERRORS, true);
        info.setErasePhaseOK(ERASE_PHASE.EVENT_MEMORY, true);
        // One of the two required phases is still open, so the result stays false.
        assertFalse(info.isEraseMemoriesOK());
        info.setErasePhaseOK(ERASE_PHASE.INTERNAL_ERRORS, true);
        assertTrue(info.isEraseMemoriesOK());
    }

    @Test
    public void requestingTheEraseRequiresEveryPhase() {
        // setEraseMemoriesRequired(true) marks every phase as required, so success on all phases
        // except DATA_LOGS is not enough.
        BoardInfo info = new BoardInfo(0, BoardInfo.BOARD_TYPE.MMI);
        info.setEraseMemoriesRequired(true);
        for (ERASE_PHASE phase : ERASE_PHASE.values()) {
            if (phase != ERASE_PHASE.DATA_LOGS) {
                info.setErasePhaseOK(phase, true);
            }
        }
        assertFalse(info.isEraseMemoriesOK());
        info.setErasePhaseOK(ERASE_PHASE.DATA_LOGS, true);
        assertTrue(info.isEraseMemoriesOK());
    }
}
