package com.dradara.esra.winst.openproject;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.ActivityAware;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.util.KBResourceBundle;

import java.io.File;

/**
 * 
 * This class contains the recent project items.
 * 
 */
public class RecentlyUsedProject extends CreateAction implements ActivityAware {

    /** resource bundle name. */
    private static final String RESOURCE_BUNDLE_NAME =
        "com/dradara/esra/winst/WinstResourceBundle";

    /** number of recent projects. */
    private static int recentProjectCount = 0;

    /** absolute index of the project. */
    private int number;

    /** recently used project name. */
    private String name;

    /** Recently used project default row. */
    public static String NO_RECENT_PROJECT_LABEL = "No Project File";

    /** Resets the recent project count and the default row label. */
    public static void reset() {
        // Restarts numbering so the next item created with the one-argument constructor is number
        // 1. It also swaps in the localized placeholder that setFileName and isEnabled compare
        // against.
        recentProjectCount = 0;
        NO_RECENT_PROJECT_LABEL =
            KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("No_Recent_Project_File");
    }

    /**
     * Creates a recent project item with the next number.
     * 
     * @param name as String.
     */
    public RecentlyUsedProject(String name) {
        super(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("File") + "."
            + KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("Recent_Projects")
            + ".RecentProjectsGroup",
            null);

        // Items are numbered 1, 2, 3 and so on in creation order from the shared counter.
        recentProjectCount++;
        number = recentProjectCount;
        setFileName(name);
    }

    /**
     * Creates a recent project item with the given number.
     * 
     * @param name as String
     * @param numberOfMenuItem as int
     */
    public RecentlyUsedProject(String name, int numberOfMenuItem) {
        super(KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("File") + "."
            + KBResourceBundle.getBundle(RESOURCE_BUNDLE_NAME).getString("Recent_Projects")
            + ".RecentProjectsGroup",
            null);

        // The shared counter jumps to the given number, so the following one-argument items
        // continue from it.
        recentProjectCount = numberOfMenuItem;
        number = recentProjectCount;
        setFileName(name);
    }

    /**
     * Triggers a file opening.
     */
    public void create() {
        this.open(new File(name));
    }

    /**
     * Sets the path name for the recent project.
     * 
     * @param fileName recent project name as String
     */
    public void setFileName(String fileName) {
        name = fileName;

        // The placeholder label yields a disabled item that shows the label itself.
        if (fileName.compareTo(NO_RECENT_PROJECT_LABEL) != 0) {

            if (fileName.lastIndexOf(File.separatorChar) != -1) {
                fileName =
                    fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length());
            }
            // The extension after the last dot, if any, is dropped. For example, item 3 with a
            // path ending in brake.prj is shown as "3. brake", with the full path as tooltip.
            if (fileName.lastIndexOf('.') != -1) {
                fileName = fileName.substring(0, fileName.lastIndexOf('.'));
            }
            this.putValue("ShortDescription", name);
            this.putValue("Name", Integer.toString(number) + ". " + fileName);

            setEnabled(true);
        } else {
            this.putValue("Name", fileName);
            setEnabled(false);
        }
    }

    /**
     * Project opener action. Tries to acquire all the required resources, and performs the open
     * action (lets the user browse for a project when no file is given, otherwise opens the file).
     * 
     * @param file file to open.
     */
    private void open(File file) {
        if (FrameWork.getInstance().acquireResources(this, ActivityAware.class)) {
            if (ProjectChangeController.getInstance().confirmExit()) {
                if (file == null) {
                    ProjectOpener.getInstance().browseAndOpen();
                } else {
                    ProjectOpener.getInstance().openFile(file);
                }
            }

            FrameWork.getInstance().releaseResources(new Class[] { ActivityAware.class });
        }
    }

    /**
     * Refresh the selection for this action, defining the UI activity (enabled vs. disabled).
     */
    public void refresh() {
        setEnabled(isEnabled());
    }

    /**
     * Returns true if the action is enabled and false if it is disabled.
     * 
     * @return boolean state of the action
     */
    public boolean isEnabled() {
        boolean ret = true;

        // An item is disabled exactly when its name equals the current placeholder label.
        if (NO_RECENT_PROJECT_LABEL.compareTo(name) == 0) {
            ret = false;
        }
        return ret;
    }

    public boolean isVisibleOnToolbar() {
        return false;
    }
}
