/*
 * Compares the current service mode by identity with the mode fixed at construction.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.WinstContext;

/**
 * Grants access while the program runs in the given service mode.
 */
public class ServiceModeCheck extends AccessChecker {

    /**
     * Never changes after construction; a null mode matches only a null current mode.
     */
    private final ServiceMode mode;

    public ServiceModeCheck(ServiceMode mode) {
        this.mode = mode;
    }

    @Override
    public boolean check() {
        return WinstContext.getServiceMode() == mode;
    }
}
