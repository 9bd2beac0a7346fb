/*
 * Tests the ListenerHub singleton. A listener added twice still gets each error once. destroy
 * calls destroy on every listener once, and afterwards reportError reaches nobody.
 * RecordingListener removes itself from the hub inside destroy, so the hub's destroy has to cope
 * with listeners leaving while it calls them.
 */
package com.dradara.esra.winst.dlg;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ListenerHubTest {

    /** Records the errors it gets and removes itself from the hub when destroyed. */
    private static class RecordingListener implements ErrorListener {
        /**
         * Collects the exceptions from both reportError and showError.
         */
        final List<Exception> errors = new ArrayList<Exception>();
        /**
         * Counts destroy calls, so a listener called twice would show as 2.
         */
        int destroyed = 0;

        public void reportError(Exception ex) {
            errors.add(ex);
        }

        public void showError(String messageText, Exception ex) {
            errors.add(ex);
        }

        public void destroy() {
            destroyed++;
            ListenerHub.getInstance().removeListener(this);
        }
    }

    @Test
    public void errorsReachEachListenerOnceUntilTheHubIsDestroyed() {
        RecordingListener first = new RecordingListener();
        RecordingListener second = new RecordingListener();
        ListenerHub.getInstance().addListener(first);
        // Duplicate registration; the count of one error below shows it is kept only once.
        ListenerHub.getInstance().addListener(first);
        ListenerHub.getInstance().addListener(second);
        Exception error = new Exception("lost");
        ListenerHub.getInstance().reportError(error);
        assertEquals(1, first.errors.size());
        assertEquals(error, second.errors.get(0));

        ListenerHub.getInstance().destroy();
        assertEquals(1, first.destroyed);
        assertEquals(1, second.destroyed);
        // After destroy no listener is left, so this error reaches no one.
        ListenerHub.getInstance().reportError(new Exception("after"));
        assertEquals(1, first.errors.size());
    }
}
