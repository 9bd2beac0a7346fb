/*
 * Measurements tied to the trigger channel that caused them; the trigger is fixed at construction
 * and is never checked for null.
 */
package com.dradara.esra.configurationdata;

import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.measurement.property.Measurements;

/**
 * The measured values of a data log: they were recorded around the firing of one trigger.
 */
public class DlgMeasurement extends Measurements {

    private final DlgTriggerChannel trigger;

    public DlgMeasurement(DlgTriggerChannel trigger) {
        this.trigger = trigger;
    }

    public DlgTriggerChannel getTrigger() {
        return trigger;
    }
}
