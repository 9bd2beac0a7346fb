/*
 * Adds the recent project actions to the frame window and moves their Recent Projects menu to a
 * sorted place among the File menu's plain items. The constructor picks when install runs,
 * depending on the thread it is called on.
 */
package com.dradara.esra.winst.openproject;

import com.dradara.brick.framework.FrameWindow;
import com.dradara.brick.framework.FrameWork;
import com.dradara.util.ui.KBJMenu;

import java.awt.Component;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Puts the recent project entries into the File menu.
 */
public class ProjectMenuRegistrar {

    public ProjectMenuRegistrar() {
        // The list is read once, when the registrar is made, and that snapshot is what gets
        // installed.
        final Vector recentProjects = RecentProjectList.getInstance().getRecentProjects();
        if (SwingUtilities.isEventDispatchThread()) {
            // A language or service mode change rebuilds the menus after loading the plug-ins:
            // the entries are added after that rebuild.
            SwingUtilities.invokeLater(() -> install(recentProjects));
        } else {
            // At start, on the start-up thread that fills the menus next.
            install(recentProjects);
        }
    }

    /**
     * Adds the entries. Their Recent Projects menu stands where a start puts it, made before the
     * other File entries: after the entries whose names sort before its own, before the others
     * and before the sub-menus.
     */
    private static void install(Vector recentProjects) {
        FrameWindow window = FrameWork.getInstance().getFrameWindow();
        window.installActions(recentProjects);
        // The menu is found by the first entry's action category, so the list must hold at least
        // one entry.
        KBJMenu recent = window.getOrCreateMenu(((RecentlyUsedProject) recentProjects.get(0)).getActionCategory());
        // The Recent Projects menu sits in its parent's popup; the popup's invoker is the parent
        // menu itself.
        JMenu parent = (JMenu) ((JPopupMenu) recent.getParent()).getInvoker();
        // Taken out so it can be put back at the computed position.
        parent.remove(recent);
        int index = 0;
        while (index < parent.getMenuComponentCount()) {
            Component c = parent.getMenuComponent(index);
            // JMenu is itself a JMenuItem, so sub-menus need their own test; the scan also stops
            // at the first separator or other non-item component.
            if (!(c instanceof JMenuItem) || c instanceof JMenu
                    || Collator.getInstance().compare(((JMenuItem) c).getText(), recent.getText()) > 0) {
                break;
            }
            index++;
        }
        parent.insert(recent, index);
    }
}
