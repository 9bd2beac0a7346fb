package com.dradara.data.XMLHandler;

/**
 * The progress follower that a writer has when nobody watches it: it only counts the steps.
 */
public class XMLAssistant implements IUseXMLHandler {

    private int steps;
    private int done;

    public static XMLAssistant create() {
        return new XMLAssistant();
    }

    public void start() {
        done = 0;
    }

    public void setNumberOfSteps(int steps) {
        this.steps = steps;
    }

    public void next() {
        done++;
    }

    public void finish() {
        done = steps;
    }

    /** The steps done so far. */
    public int getDone() {
        return done;
    }
}
