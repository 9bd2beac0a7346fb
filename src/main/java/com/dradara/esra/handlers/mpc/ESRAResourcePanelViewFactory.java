/*
 * Supplies the resource panel that lists the configuration's channels, hiding only extended I/O
 * channels; every other channel, including I/O channels that are not extended, stays visible.
 */
package com.dradara.esra.handlers.mpc;

import com.dradara.esra.configurationdata.datasource.projectdatasource.IOChannel;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.handlers.mpc.ResourcePanelViewFactory;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.resourcepanel.IResourcePanelView;
import com.dradara.measurement.ui.mcp.resourcepanel.ResourcePanelView;

/**
 * Creates the channel tree of an ESRA configuration, in which the extended I/O channels of the
 * project are the channels that are not visible unless asked for.
 */
public class ESRAResourcePanelViewFactory extends ResourcePanelViewFactory {

    @Override
    public IResourcePanelView createResourcePanelView(MeasurementConfigurationPanelMediator mediator) {
        return new ResourcePanelView(mediator.getMeasurementContainer().getMcd()) {
            @Override
            protected boolean isVisible(IDSChannel channel) {
                // The instanceof test comes first, so channels of other kinds are never cast and
                // always stay visible; only an IOChannel whose isExtended returns true is hidden.
                return !(channel instanceof IOChannel && ((IOChannel) channel).isExtended());
            }
        };
    }
}
