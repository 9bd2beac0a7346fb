package com.dradara.esra.winst.openproject;

import com.dradara.brick.framework.FrameWork;

import javax.swing.SwingUtilities;

/**
 * Puts the recent project entries into the File menu.
 */
public class ProjectMenuRegistrar {

    public ProjectMenuRegistrar() {
        // Queued on the event thread, so a language or service mode change, which rebuilds the
        // menus after loading the plug-ins, does not drop the entries.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (Object recentProject : RecentProjectList.getInstance().getRecentProjects()) {
                    FrameWork.getInstance().addAction((RecentlyUsedProject) recentProject);
                }
            }
        });
    }
}
