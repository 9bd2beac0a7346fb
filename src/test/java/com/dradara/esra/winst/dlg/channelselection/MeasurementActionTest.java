package com.dradara.esra.winst.dlg.channelselection;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class MeasurementActionTest {

    /** Without a loaded configuration Measurement > New Window failed with a NullPointerException. */
    @Test
    public void actionStaysDisabledWithoutConfiguration() {
        MeasurementAction action = new MeasurementAction(0, "Measurement.Controls", false, 1, 1, null) {
        };
        action.refresh();
        assertFalse(action.isEnabled());
    }
}
