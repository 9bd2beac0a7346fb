/*
 * Builds a ResourcePanelView from the configuration data that the mediator's container holds at
 * the moment of the call; the mediator calls this first in createViews.
 */
package com.dradara.measurement.handlers.mpc;

import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.resourcepanel.IResourcePanelView;
import com.dradara.measurement.ui.mcp.resourcepanel.ResourcePanelView;

/**
 * Creates the resource panel of a measurement configuration panel.
 */
public class ResourcePanelViewFactory {

    public IResourcePanelView createResourcePanelView(MeasurementConfigurationPanelMediator mediator) {
        return new ResourcePanelView(mediator.getMeasurementContainer().getMcd());
    }
}
