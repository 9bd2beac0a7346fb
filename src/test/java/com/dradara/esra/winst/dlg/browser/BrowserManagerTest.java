/*
 * Checks that BrowserManager.disposeInstance tells each listener once, even one added twice, and
 * drops them. The next getInstance then yields a new manager, so a second dispose tells nobody.
 */
package com.dradara.esra.winst.dlg.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class BrowserManagerTest {

    /**
     * The counter is a field because a lambda can't change a local variable.
     */
    private int closeRequests = 0;

    @Test
    public void disposingTheBrowserTellsItsListenersOnceAndDropsThem() {
        BrowserManager manager = BrowserManager.getInstance();
        DataLogBrowserListener listener = () -> closeRequests++;
        manager.addListener(listener);
        manager.addListener(listener);

        BrowserManager.disposeInstance();
        assertEquals(1, closeRequests);
        assertNotSame(manager, BrowserManager.getInstance());
        BrowserManager.disposeInstance();
        assertEquals(1, closeRequests);
    }
}
