/*
 * Grants access unless the current project is the OPENED_PROJECT_NOT_AVAILABLE marker; unlike in
 * PcChecker, a null project is not excluded.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.WinstContext;
import com.dradara.project.ProjectProperties;

/**
 * Grants access only while a project is open.
 */
public class ProjectOpenedChecker extends AccessChecker {

    @Override
    public boolean check() {
        return WinstContext.getProject() != ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE;
    }
}
