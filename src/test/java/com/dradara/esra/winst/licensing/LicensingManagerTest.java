/*
 * Tests that the licensing manager reports no expiration date when no key is present, and that a
 * trial marker in the machine settings puts no trial in force. `useContext` installs a proxy
 * context with a fixed version label and service mode that gives the given folder for every String
 * getter. The earlier context is restored after each test, and the settings node the second test
 * writes is removed in `finally`.
 */
package com.dradara.esra.winst.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.RegistrySettings;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;
import com.dradara.licensing.LicenseContainer;
import com.dradara.util.platforms.windows.registryhandler.RegistryHandler;

import java.lang.reflect.Proxy;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicensingManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final IApplicationContext previous = WinstContext.getContext();

    @After
    public void restore() {
        WinstContext.setContext(previous);
    }

    private void useTempContext() {
        useContext(temp.getRoot().getPath());
    }

    /**
     * Puts a context in force whose version is V1.0.0, whose service mode is ESRA and whose
     * folders are all the given folder.
     */
    public static void useContext(final String folder) {
        // Answers the version label and the service mode by name, the folder for any other String
        // method, and null for everything else. A method with a primitive return type would fail
        // on unboxing.
        WinstContext.setContext((IApplicationContext) Proxy.newProxyInstance(IApplicationContext.class.getClassLoader(),
                new Class<?>[] { IApplicationContext.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getVersionLabel")) {
                        return "V1.0.0";
                    }
                    if (method.getName().equals("getServiceMode")) {
                        return ServiceMode.ESRA;
                    }
                    return method.getReturnType() == String.class ? folder : null;
                }));
    }

    /**
     * The title adds an expiration text for any date that is not null.
     */
    @Test
    public void withoutALicenceKeyNoExpirationDateIsGiven() {
        useTempContext();
        // The manager must be created before `getInstance` returns it; creation reads from the
        // temp context.
        LicensingManager.create();
        assertNull(LicensingManager.getInstance().getExpirationDate());
    }

    /**
     * The trial belongs to the native licence library: a trial marker in the machine settings
     * brings none in force without it.
     */
    @Test
    public void aTrialMarkerInTheMachineSettingsPutsNoTrialInForce() throws Exception {
        useTempContext();
        // Sets up the settings store under the name "LicensingManagerTest" with the second value
        // "trial". This is the name of the node removed in `finally`.
        RegistryHandler.init("LicensingManagerTest", "trial");
        try {
            // The default-size flag and the current time in milliseconds are saved as the trial
            // marker.
            RegistrySettings.saveDefaultSize(true);
            RegistrySettings.saveMaxSize(System.currentTimeMillis());
            // Each licence container is checked, and none may report an expiration date.
            for (LicenseContainer container : new MainLicense().getLicenses()) {
                assertEquals(null, container.getExpirationDate());
            }
        } finally {
            // Removes the system preferences node named in `init`, so the marker does not outlive
            // the test even when an assertion fails.
            Preferences.systemRoot().node("LicensingManagerTest").removeNode();
        }
    }
}
