/*
 * A static class with no instances that forwards every request to WinstContext.getContext();
 * getApplicationContext is only a second name for getContext.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;

/**
 * Hands the application context of WinST to the measurement and data log containers.
 */
public final class ApplicationContextProvider {

    private ApplicationContextProvider() {
    }

    public static IApplicationContext getContext() {
        return WinstContext.getContext();
    }

    public static IApplicationContext getApplicationContext() {
        return getContext();
    }
}
