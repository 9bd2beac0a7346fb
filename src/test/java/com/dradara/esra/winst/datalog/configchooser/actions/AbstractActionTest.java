/*
 * Checks the bookkeeping of AbstractAction.startInBackground. It returns a thread that is not yet
 * started, yet the action counts as running at once; once that thread has ended, the action is no
 * longer running.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import org.junit.Test;

public class AbstractActionTest {

    /** An action of the data log manager runs again once its background work is done. */
    @Test
    public void backgroundWorkStopsTheAction() throws InterruptedException {
        AbstractAction action = new AbstractAction(0, "Activate") {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        // The work is empty, so only the running flag is tested.
        Thread work = action.startInBackground("work", () -> { });
        assertTrue(action.isRunning());
        work.start();
        // join makes the following check see the state the finished thread left.
        work.join();
        assertFalse(action.isRunning());
    }
}
