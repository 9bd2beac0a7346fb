/*
 * Keeps chart groups in a list that works like a stack: addChartGroup pushes, getLastChartGroup
 * peeks and removeLastChartGroup pops, and both of those answer null on an empty list instead of
 * throwing.
 */
package com.dradara.measurement.handlers.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart groups of a measurement, in the order their windows were opened.
 */
public class ChartDataContainer {

    /**
     * addChartGroup checks nothing, so the same group can be added twice and null can be added
     * too.
     */
    private final List<ChartGroup> chartGroups = new ArrayList<ChartGroup>();

    public void addChartGroup(ChartGroup chartGroup) {
        chartGroups.add(chartGroup);
    }

    /**
     * The chart group opened last, null when none is open.
     */
    public ChartGroup getLastChartGroup() {
        return chartGroups.isEmpty() ? null : chartGroups.get(chartGroups.size() - 1);
    }

    /**
     * Takes the chart group opened last out of the container; null when none is open.
     */
    public ChartGroup removeLastChartGroup() {
        return chartGroups.isEmpty() ? null : chartGroups.remove(chartGroups.size() - 1);
    }
}
