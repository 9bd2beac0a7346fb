/*
 * Tests the default licence, used when no key is present. In ESRA service mode every add-on is
 * granted ESRA level 1 and DCU level 0 or 1, and both the service-mode and application-download
 * descriptors are present. In DCU mode there are two add-ons fewer, and the service-mode switch is
 * not among them. A proxy context that returns the chosen mode is installed for each mode, and
 * `restore` puts back the earlier context.
 */
package com.dradara.esra.winst.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradara.encrypted.AnalyserDescriptor;
import com.dradara.encrypted.GeneralDescriptor;
import com.dradara.encrypted.ServiceModeDescriptor;
import com.dradara.encrypted.WriteApplicationDownloadDescriptor;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.licensing.ui.DefaultLicenseContainer;
import com.dradara.licensing.AddOnDescriptor;

import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class DefaultLicenseTest {

    /**
     * Taken when the test instance is built, so `restore` puts back the context from before this
     * test.
     */
    private final IApplicationContext previous = WinstContext.getContext();

    @After
    public void restore() {
        WinstContext.setContext(previous);
    }

    private static void serviceMode(final ServiceMode mode) {
        // Every method of this context returns the mode, whatever its name. A method declared with
        // another return type would fail with a `ClassCastException`.
        WinstContext.setContext((IApplicationContext) Proxy.newProxyInstance(IApplicationContext.class.getClassLoader(),
                new Class<?>[] { IApplicationContext.class }, (proxy, method, args) -> mode));
    }

    /**
     * Returns the first descriptor that is an instance of the type, or null if there is none.
     */
    private static AddOnDescriptor find(Vector<AddOnDescriptor> plugins, Class<?> type) {
        for (AddOnDescriptor d : plugins) {
            if (type.isInstance(d)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void withoutAKeyOnlyLevelOneIsGrantedAndTheServiceModeSwitchOnlyInEsraMode() {
        serviceMode(ServiceMode.ESRA);
        Vector<AddOnDescriptor> esra = new DefaultLicenseContainer().getPlugins();
        for (AddOnDescriptor d : esra) {
            // The setting key is used as the failure message, so a failing check names the add-on.
            assertTrue(d.getSettingKey(), d.getEsraLevel() == 1 && d.getDcuLevel() <= 1);
        }
        assertEquals(1, find(esra, GeneralDescriptor.class).getDcuLevel());
        // The analyser gets DCU level 0, the lower of the two allowed levels.
        assertEquals(0, find(esra, AnalyserDescriptor.class).getDcuLevel());
        assertTrue(find(esra, ServiceModeDescriptor.class) != null);
        assertTrue(find(esra, WriteApplicationDownloadDescriptor.class) != null);

        serviceMode(ServiceMode.DCU);
        Vector<AddOnDescriptor> dcu = new DefaultLicenseContainer().getPlugins();
        // The DCU list is two shorter than the ESRA list, and the service-mode descriptor is one
        // of the two left out.
        assertEquals(esra.size() - 2, dcu.size());
        assertEquals(null, find(dcu, ServiceModeDescriptor.class));
    }
}
