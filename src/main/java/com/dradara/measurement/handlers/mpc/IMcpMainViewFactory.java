/*
 * MeasurementConfigurationPanelMediator.createViews calls this last, after the resource panel and
 * tabs exist, so the new view can fetch them from the mediator.
 */
package com.dradara.measurement.handlers.mpc;

import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.main.IMCPMainView;

/**
 * Creates the main view of a measurement configuration panel, with the actions of its kind of
 * measurement.
 */
public interface IMcpMainViewFactory {

    IMCPMainView createMcpMainView(MeasurementConfigurationPanelMediator mediator);
}
