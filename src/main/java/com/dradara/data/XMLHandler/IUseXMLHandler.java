/*
 * A writer drives this callback in order: start, then setNumberOfSteps, then next once per step,
 * then finish.
 */
package com.dradara.data.XMLHandler;

/**
 * Follows the progress of writing a project: the number of steps, each step, start and end.
 */
public interface IUseXMLHandler {

    void start();

    void setNumberOfSteps(int steps);

    void next();

    void finish();
}
