/*
 * Progress callbacks for opening a project: start, the step count, step reports, then finish.
 */
package com.dradara.project;

/**
 * Progress of opening a project file.
 */
public interface IProjectOpenListener {

    void start();

    /**
     * @param steps the number of steps opening will report
     */
    void setStepCount(int steps);

    /**
     * @param step the steps done since the last report
     */
    void setStep(int step);

    void finish();
}
