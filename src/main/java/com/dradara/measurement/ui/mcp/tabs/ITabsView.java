package com.dradara.measurement.ui.mcp.tabs;

/**
 * The tabs of the measurement configuration panel, where the configuration is edited.
 */
public interface ITabsView {

    /**
     * Takes over the changes being edited in the tabs; false when they are not valid and the
     * configuration must not be used yet.
     */
    boolean checkChanging();
}
