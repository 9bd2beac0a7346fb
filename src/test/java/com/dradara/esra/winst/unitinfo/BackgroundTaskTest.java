/*
 * Drives a CyclicWorker subclass that counts its doWork and onStop calls, once through runIfIdle
 * and once through the cyclic thread, checking when work runs and that stop ends it.
 */
package com.dradara.esra.winst.unitinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BackgroundTaskTest {

    private static class CountingTask extends CyclicWorker {
        int work;
        int stops;

        @Override
        protected void doWork() {
            work++;
        }

        @Override
        protected void onStop() {
            stops++;
        }
    }

    @Test
    public void anIdleTaskRunsOnceInTheCallersThreadAndStopsOnRequest() {
        CountingTask task = new CountingTask();
        task.runIfIdle();
        assertEquals(1, task.work);
        assertTrue(task.isRunnable());
        task.stop(true);
        assertEquals(1, task.stops);
        assertFalse(task.isRunnable());
    }

    @Test
    public void aCyclicReadRunsUntilItIsStopped() throws Exception {
        CountingTask task = new CountingTask();
        task.startRawDataThread(true);
        long end = System.currentTimeMillis() + 5000;
        // Polls for three cycles but gives up after five seconds, so a slow machine cannot hang
        // the test.
        while (task.work < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        task.stop(true);
        // The count taken right after stop is compared with one read 50 ms later; equal counts
        // show no cycle ran after stop returned.
        int done = task.work;
        Thread.sleep(50);
        assertTrue(done >= 3);
        assertEquals(done, task.work);
    }
}
