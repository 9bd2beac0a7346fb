/*
 * Callbacks for a long project operation, expected in this order: start, then setStepCount, then
 * setStep or next as work proceeds, and finish last.
 */
package com.dradara.project;

/**
 * Progress of a long project operation (saving, writing XML): start, a number of steps, finish.
 */
public interface IProcessListener {

    void start();

    /**
     * @param steps the number of steps the operation will report
     */
    void setStepCount(int steps);

    /**
     * @param step the steps done since the last report
     */
    void setStep(int step);

    /**
     * One more step is done.
     */
    void next();

    void finish();
}
