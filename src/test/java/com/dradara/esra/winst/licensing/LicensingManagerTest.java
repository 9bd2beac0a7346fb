package com.dradara.esra.winst.licensing;

import static org.junit.Assert.assertNull;

import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;

import java.lang.reflect.Proxy;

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

    /**
     * The title adds an expiration text for any date that is not null.
     */
    @Test
    public void withoutALicenceKeyNoExpirationDateIsGiven() {
        final String folder = temp.getRoot().getPath();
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
        LicensingManager.create();
        assertNull(LicensingManager.getInstance().getExpirationDate());
    }
}
