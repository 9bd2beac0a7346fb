/*
 * Tears a measurement down in a fixed order: chart windows first, then databases through the
 * controller's database handler, then, if asked, the created files.
 */
package com.dradara.measurement.handlers;

import com.dradara.measurement.handlers.chart.ChartGroup;
import com.dradara.measurement.property.MeasurementContainer;

/**
 * Closes the measurement held by a container: its measurement windows and its databases, and on
 * request the files it created.
 */
public class CloseMeasurement {

    private final MeasurementConfigurationController mcc;

    public CloseMeasurement(MeasurementConfigurationController mcc) {
        this.mcc = mcc;
    }

    /**
     * Must run on the Swing thread, as it disposes windows.
     */
    public void close_SwingThreadRequired(MeasurementContainer mc, boolean deleteFiles) {
        ChartGroup group;
        // Removes groups from the end until the container returns null, disposing each group's
        // window along the way.
        while ((group = mc.getChartDataContainer().removeLastChartGroup()) != null) {
            group.getMeasurementFrameWindow().dispose();
        }
        // The handler runs only when there are databases. The list is emptied after it runs, so a
        // second close skips this step.
        if (!mc.getDataBaseContainer().getDatabases().isEmpty()) {
            mcc.getDataBaseHandler().clear(mc, mcc.getFileManager());
            mc.getDataBaseContainer().getDatabases().clear();
        }
        // A null file manager skips deletion even when deletion was requested.
        if (deleteFiles && mcc.getFileManager() != null) {
            mcc.getFileManager().cleanUp();
        }
    }
}
