/*
 * Grants access only when the current project is neither null nor the OPENED_PROJECT_NOT_AVAILABLE
 * marker.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.WinstContext;
import com.dradara.project.ProjectProperties;

/**
 * Project check: grants access while a project is open.
 */
public class PcChecker extends AccessChecker {

    @Override
    public boolean check() {
        // The null test runs first and short-circuits.
        return WinstContext.getProject() != null && WinstContext.getProject() != ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE;
    }
}
