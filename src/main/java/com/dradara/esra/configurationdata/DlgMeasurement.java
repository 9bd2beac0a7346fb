package com.dradara.esra.configurationdata;

import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;

/**
 * The measured values of a data log: they were recorded around the firing of one trigger.
 */
public interface DlgMeasurement {

    DlgTriggerChannel getTrigger();
}
