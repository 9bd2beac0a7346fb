/*
 * The constructor only calls ProjectFileManager.get(), so the project file manager is obtained
 * before any project is read; the object itself holds no state.
 */
package com.dradara.openproject.projectimporter;

import com.dradara.project.ProjectFileManager;

/**
 * Importer of projects that are not bound to a list of supported project STNs: made once when
 * opening from file is set up, it readies the project file manager that reads them.
 */
public class OpenSTProject {

    public OpenSTProject() {
        ProjectFileManager.get();
    }
}
