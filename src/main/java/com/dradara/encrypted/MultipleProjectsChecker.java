/*
 * Reads the current project once and grants access for either of two multiple-project types.
 */
package com.dradara.encrypted;

import com.dradara.data.Project;
import com.dradara.esra.winst.WinstContext;

/**
 * Grants access while the open project is a multiple project (plain or encrypted).
 */
public class MultipleProjectsChecker extends AccessChecker {

    @Override
    public boolean check() {
        // One local read keeps both type tests on the same project, and a null project yields
        // false.
        Project project = WinstContext.getProject();
        return project != null
                && (project.getProjectType() == Project.ProjectType.MULTIPLE_PROJECT
                    || project.getProjectType() == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT);
    }
}
