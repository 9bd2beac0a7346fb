/*
 * The mediator's createViews calls this second, after the resource panel and before the main view.
 */
package com.dradara.measurement.handlers.mpc;

import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.tabs.ITabsView;

/**
 * Creates the tabs of a measurement configuration panel.
 */
public interface ITabViewFactory {

    ITabsView createTabsView(MeasurementConfigurationPanelMediator mediator);
}
