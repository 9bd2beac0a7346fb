/*
 * DlgSession allows a new session only while no configuration is set. unregister clears the
 * configuration, also the one DlgConfigurationHolder returns, and @After unregisters so this
 * static state can't leak into other tests.
 */
package com.dradara.esra.winst.dlg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.winst.dlg.channelselection.DlgConfiguration;

import org.junit.After;
import org.junit.Test;

public class DlgSessionTest {

    @After
    public void endSession() {
        DlgSession.unregister();
    }

    @Test
    public void aNewSessionStartsOnlyWithoutAnOpenConfiguration() {
        assertTrue(DlgSession.canStart());
        DlgSession.setConfiguration(new DlgConfiguration("STN 1"));
        assertFalse(DlgSession.canStart());
        DlgSession.unregister();
        assertTrue(DlgSession.canStart());
        assertNull(DlgConfigurationHolder.getConfiguration());
    }
}
