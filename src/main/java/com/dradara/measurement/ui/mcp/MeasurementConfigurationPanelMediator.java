/*
 * Created for one MeasurementContainer, it builds the panel's three views through the controller's
 * MPCHandler. It then serves as the shared point from which each view reaches the container, its
 * properties and the other views. The view fields stay null until createViews runs, so the getters
 * and saveCSPData need it called first.
 */
package com.dradara.measurement.ui.mcp;

import com.dradara.measurement.handlers.mpc.MPCHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.measurement.ui.mcp.main.IMCPMainView;
import com.dradara.measurement.ui.mcp.resourcepanel.IResourcePanelView;
import com.dradara.measurement.ui.mcp.tabs.ITabsView;

/**
 * Joins the views of the measurement configuration panel of one measurement: the views reach the
 * measurement and each other through it.
 */
public class MeasurementConfigurationPanelMediator {

    private final MeasurementContainer mc;
    private IResourcePanelView resourcePanelView;
    private ITabsView tabsView;
    private IMCPMainView mcpMainView;

    public MeasurementConfigurationPanelMediator(MeasurementContainer mc) {
        this.mc = mc;
    }

    /**
     * Creates the views through the factories of the measurement's controller: the resource panel
     * and the tabs first, as the main view holds them.
     */
    public void createViews() {
        // The controller comes from the container's properties, so both must be set before this
        // call.
        MPCHandler mpcHandler = getProperties().getMcc().getMpcHandler();
        resourcePanelView = mpcHandler.getResourcePanelViewFactory().createResourcePanelView(this);
        tabsView = mpcHandler.getTabViewFactory().createTabsView(this);
        mcpMainView = mpcHandler.getMcpMainViewFactory().createMcpMainView(this);
    }

    /**
     * Takes the changes made in the tabs into the configuration, before it is saved.
     */
    public void saveCSPData() {
        // Needs createViews to have run; tabsView is null before that.
        tabsView.checkChanging();
    }

    public MeasurementContainer getMeasurementContainer() {
        return mc;
    }

    public MeasurementProperties getProperties() {
        return mc.getProperties();
    }

    public IResourcePanelView getResourcePanelView() {
        return resourcePanelView;
    }

    public ITabsView getTabsView() {
        return tabsView;
    }

    public IMCPMainView getMcpMainView() {
        return mcpMainView;
    }
}
