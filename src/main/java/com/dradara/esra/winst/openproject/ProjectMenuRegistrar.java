package com.dradara.esra.winst.openproject;

import com.dradara.brick.framework.FrameWork;

/**
 * Puts the recent project entries into the File menu.
 */
public class ProjectMenuRegistrar {

    public ProjectMenuRegistrar() {
        for (Object recentProject : RecentProjectList.getInstance().getRecentProjects()) {
            FrameWork.getInstance().addAction((RecentlyUsedProject) recentProject);
        }
    }
}
