/*
 * Holds the three view factories given to its constructor and hands them out unchanged. The panel
 * mediator gets this object from the measurement's controller and calls the factories in the order
 * resource panel, tabs, main view. The resource-panel factory is a concrete class, while the other
 * two are interfaces.
 */
package com.dradara.measurement.handlers.mpc;

/**
 * The factories of the views of the measurement configuration panel of a measurement.
 */
public class MPCHandler {

    private final ResourcePanelViewFactory resourcePanelViewFactory;
    private final ITabViewFactory tabViewFactory;
    private final IMcpMainViewFactory mcpMainViewFactory;

    public MPCHandler(ResourcePanelViewFactory resourcePanelViewFactory, ITabViewFactory tabViewFactory,
            IMcpMainViewFactory mcpMainViewFactory) {
        this.resourcePanelViewFactory = resourcePanelViewFactory;
        this.tabViewFactory = tabViewFactory;
        this.mcpMainViewFactory = mcpMainViewFactory;
    }

    public ResourcePanelViewFactory getResourcePanelViewFactory() {
        return resourcePanelViewFactory;
    }

    public ITabViewFactory getTabViewFactory() {
        return tabViewFactory;
    }

    public IMcpMainViewFactory getMcpMainViewFactory() {
        return mcpMainViewFactory;
    }
}
