/*
 * Pairs a data source channel with two mutable flags, selected and selected by hand, which channel
 * groups keep for each data source.
 */
package com.dradara.measurement.configurationdata;

import com.dradara.measurement.configurationdata.datasource.IDSChannel;

/**
 * A data source channel as a channel group offers it for measurement: whether it is selected, and
 * whether the user selected or deselected it by hand (which later automatic selections keep).
 */
public class ManagedChannel {

    private final IDSChannel channel;
    private boolean selected;
    private boolean selectedByHand;

    /**
     * Both flags are stored as given. Selected by hand set with selected cleared records that the
     * user deselected the channel, and later automatic selection keeps that choice.
     */
    public ManagedChannel(IDSChannel channel, boolean selected, boolean selectedByHand) {
        this.channel = channel;
        this.selected = selected;
        this.selectedByHand = selectedByHand;
    }

    public IDSChannel getChannel() {
        return channel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectedByHand() {
        return selectedByHand;
    }

    public void setSelectedByHand(boolean selectedByHand) {
        this.selectedByHand = selectedByHand;
    }
}
