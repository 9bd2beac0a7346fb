/*
 * Progress follower that only counts steps. It also keeps a static, synchronized registry of the
 * open project's configurations, which are looked up by base node number. The registry is shared
 * by all instances and threads, and setBSWConfigs replaces it with a copy.
 */
package com.dradara.data.XMLHandler;

import java.util.ArrayList;
import java.util.List;

import com.dradara.data.BSWConfig;

/**
 * The progress follower that a writer has when nobody watches it: it only counts the steps. It
 * also keeps the configurations of the open project, which references between configurations
 * are resolved against.
 */
public class XMLAssistant implements IUseXMLHandler {

    /**
     * Static, so there is one registry for the whole process; it stays empty until setBSWConfigs
     * is called.
     */
    private static List<BSWConfig> bswConfigs = new ArrayList<BSWConfig>();

    private int steps;
    private int done;

    /** Sets the configurations that references are resolved against. */
    public static synchronized void setBSWConfigs(List<BSWConfig> configs) {
        // Copying means later changes to the caller's list do not show here.
        bswConfigs = new ArrayList<BSWConfig>(configs);
    }

    /** The configuration with that base node number, or null. */
    public static synchronized BSWConfig getBSWConfigByNodeNumber(int nodeNumber) {
        // When two configurations share a base node number, the first one in the list wins.
        for (BSWConfig c : bswConfigs) {
            if (c.getBaseNodeNumber() == nodeNumber) {
                return c;
            }
        }
        return null;
    }

    public static XMLAssistant create() {
        return new XMLAssistant();
    }

    public void start() {
        // Resets only the count of steps done; the step total keeps its earlier value.
        done = 0;
    }

    public void setNumberOfSteps(int steps) {
        this.steps = steps;
    }

    public void next() {
        done++;
    }

    public void finish() {
        // Sets done to the total, so progress shows as complete even when fewer next calls came.
        done = steps;
    }

    /** The steps done so far. */
    public int getDone() {
        return done;
    }
}
