/*
 * Asks the connection supervisor to try connecting whenever a project is opened or changed,
 * through one shared listener instance.
 */
package com.dradara.esra.winst.comm;

import com.dradara.data.Project;
import com.dradara.esra.winst.project.IProjectListener;

/**
 * Lets the connection supervisor connect the units of a project as soon as it is opened.
 */
public final class CommProjectListener implements IProjectListener {

    private static final CommProjectListener instance = new CommProjectListener();

    private CommProjectListener() {
    }

    public static CommProjectListener getInstance() {
        return instance;
    }

    public void onProjectChanged(Project project) {
        // Only wakes the supervisor; the project itself is not read.
        ConnectionManager2.getInstance().checkConnection();
    }

    /**
     * Closing a project leaves connections as they are.
     */
    public void onProjectClosed() {
    }
}
