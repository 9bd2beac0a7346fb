/*
 * Goes through every ServiceMode constant and requires a non-null icon, naming the mode in the
 * failure message.
 */
package com.dradara.esra.winst;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class ServiceModeTest {

    /**
     * The service mode button of the toolbar shows the icon of the current mode.
     */
    @Test
    public void everyModeHasItsIcon() {
        for (ServiceMode mode : ServiceMode.values()) {
            assertNotNull(mode.toString(), mode.getIcon());
        }
    }
}
