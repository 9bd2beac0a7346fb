package com.dradara.encrypted;

import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.WinstContext;

/**
 * Hands the application context of WinST to the measurement and data log containers.
 */
public final class ApplicationContextProvider {

    private ApplicationContextProvider() {
    }

    public static ApplicationContext getContext() {
        return WinstContext.getContext();
    }

    public static ApplicationContext getApplicationContext() {
        return getContext();
    }
}
