package com.dradara.esra.winst.measurement.handler;

import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.chart.ChartGroup;
import com.dradara.measurement.property.MeasurementContainer;

import javax.swing.JFrame;

/**
 * Shows the measurement windows of a measurement.
 */
public class McChartHandler {

    /**
     * Opens a new measurement window, built by the controller's frame window builder, as the
     * last chart group of the container.
     */
    public void showMeasurementWindow(MeasurementContainer mc, MeasurementConfigurationController mcc) {
        JFrame window = mcc.getFrameWindowBuilder().createFrameWindow(mc);
        mc.getChartDataContainer().addChartGroup(new ChartGroup(window));
        window.pack();
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }
}
