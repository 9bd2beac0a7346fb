/*
 * Static access point that forwards project and catalogue lookups to WinstContext and hands out
 * one shared FilterFileHandler.
 */
package com.dradara.project;

import com.dradara.data.Project;
import com.dradara.eec.EEC;
import com.dradara.esra.winst.WinstContext;

/**
 * Access to the open project for code outside the application context.
 */
public final class ProjectProperties {

    /** The project value while no project is open. */
    public static final Project OPENED_PROJECT_NOT_AVAILABLE = null;

    /**
     * Created once when the class is initialised and shared by every caller of
     * getFilterFileHandler.
     */
    private static final FilterFileHandler FILTER_FILE_HANDLER = new FilterFileHandler();

    /**
     * Private, so the class is used only through its static methods.
     */
    private ProjectProperties() {
    }

    /**
     * @return the open project, or {@link #OPENED_PROJECT_NOT_AVAILABLE}
     */
    public static Project getProject() {
        return WinstContext.getProject();
    }

    /**
     * @return the board catalogue of the application
     */
    public static EEC getEEC() {
        return WinstContext.getEEC();
    }

    /**
     * @return the reader and writer of the project's filter files
     */
    public static FilterFileHandler getFilterFileHandler() {
        return FILTER_FILE_HANDLER;
    }
}
