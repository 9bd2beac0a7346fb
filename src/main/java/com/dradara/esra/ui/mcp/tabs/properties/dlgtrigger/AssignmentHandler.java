/*
 * Marks the managed channels of a channel group that wrap a given trigger channel as selected. It
 * records whether the user or the program made the choice. Nothing outside the channel group is
 * changed.
 */
package com.dradara.esra.ui.mcp.tabs.properties.dlgtrigger;

import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.handlers.MeasurementConfigurationController;

import java.util.List;

/**
 * Assigns the trigger channels of a data log to its configuration.
 */
public class AssignmentHandler {

    /**
     * Selects the trigger channel in the channel group, so that the data log records on it.
     *
     * @param byHand whether the user assigned it, false when it is assigned automatically
     */
    public void updateAssignmentChange(MeasurementConfigurationData mcd, MeasurementConfigurationController mcc,
            ChannelGroup chg, DlgTriggerChannel trigger, boolean byHand) {
        // Every list of the group's channel map is searched and every match is updated, not only
        // the first. When nothing matches, the call changes nothing.
        for (List<ManagedChannel> channels : chg.getManagedChannels().values()) {
            for (ManagedChannel channel : channels) {
                // Matching is by identity, so only entries holding this very trigger object are
                // selected; an equal but distinct object is passed over.
                if (channel.getChannel() == trigger) {
                    // The method only ever selects. It never clears the selection of other
                    // channels, including ones that held an earlier trigger.
                    channel.setSelected(true);
                    channel.setSelectedByHand(byHand);
                }
            }
        }
    }
}
