/*
 * Runs a repeating task on a thread of its own. The thread field marks which run is current: each
 * runner loops only while it is the thread stored there. Clearing or replacing the field ends
 * older runs, and an interrupt breaks their pauses. A round polls isRunning, which is true only on
 * the current runner, to stop early.
 */
package com.dradara.esra.service;

/**
 * A job that runs round after round on a thread of its own, with a pause before or after each
 * round, until {@link #stop()} or until a round ends it. Starting it again stops the run in
 * progress. A round asks {@link #isRunning()} where it may stop halfway.
 */
public class CyclicJob {

    /**
     * One round of a job.
     */
    public interface Round {

        /**
         * @return whether the job goes on
         * @throws InterruptedException if the thread is interrupted, which ends the job
         */
        boolean run() throws InterruptedException;
    }

    /**
     * Volatile, so a runner sees at once when stop or a new start has replaced it.
     */
    private volatile Thread thread = null;

    /**
     * Starts the rounds on a new thread, stopping the run in progress.
     *
     * @param name the name of the thread
     * @param pauseMs the pause between two rounds
     * @param pauseFirst whether the pause comes before each round, else after it
     * @param round the work of one round
     */
    public void start(String name, final long pauseMs, final boolean pauseFirst, final Round round) {
        // Stopping first clears the field and interrupts the old runner, so two runs never keep
        // looping together.
        stop();
        Thread runner = new Thread(name) {
            public void run() {
                try {
                    // Re-checked before every round. After stop, a round already running
                    // completes, and then the loop ends.
                    while (thread == this) {
                        if (pauseFirst) {
                            // With pauseFirst, even the first round waits a full pause.
                            Thread.sleep(pauseMs);
                        }
                        if (!round.run()) {
                            return;
                        }
                        if (!pauseFirst) {
                            Thread.sleep(pauseMs);
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        };
        // Assigned before start(), so the runner's first check of thread == this passes.
        thread = runner;
        runner.start();
    }

    /**
     * @return whether the calling thread is the one of the run in progress
     */
    public boolean isRunning() {
        return thread == Thread.currentThread();
    }

    /**
     * Ends the run in progress after its round.
     *
     * @return the thread of the run that was stopped, or null
     */
    public Thread stop() {
        // The field is cleared before the interrupt, so the runner sees that it is stale whichever
        // point it is woken at.
        Thread stopped = thread;
        thread = null;
        if (stopped != null) {
            stopped.interrupt();
        }
        return stopped;
    }
}
