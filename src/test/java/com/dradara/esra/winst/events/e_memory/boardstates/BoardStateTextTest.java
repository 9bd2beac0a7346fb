/*
 * Creates one instance of each board state and checks that no state shows a status text containing
 * an underscore. The text is used as the failure message, so the text of a failing state appears
 * in the report.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class BoardStateTextTest {

    @Test
    public void everyBoardStateShowsAText() {
        AbstractBoardState[] states = { new Initial(), new Ok(), new OkFiltered(), new AllFiltered(), new NotResponding(),
                new NoEventsDefined(), new CannotRead(), new InconsistentEventMemory(), new EventsDetected(),
                new EventsFiltered(), new TempEventsDetected(), new TempEventsFiltered() };
        for (AbstractBoardState state : states) {
            assertFalse(state.getStatusText(), state.getStatusText().contains("_"));
        }
    }
}
