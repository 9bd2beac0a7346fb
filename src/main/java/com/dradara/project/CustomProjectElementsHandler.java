/*
 * Singleton that takes the custom elements of a zipped project into an open project.
 * readProjectElements picks what to import by CONTENT and, for EVENT, hands the file to an
 * EventUserCommentUpdater for the project. It reports false when nothing was imported and passes
 * reader errors on to the caller.
 */
package com.dradara.project;

import com.dradara.data.Project;
import com.dradara.data.XMLHandler.XMLReaderException;
import com.dradara.data.XMLHandler.projectupdater.EventUserCommentUpdater;
import com.dradara.util.io.VirtualFile;

/**
 * Reads the custom project elements file of a zipped project (the elements a user added to a
 * project, such as event comments) into an open project.
 */
public class CustomProjectElementsHandler {

    /** The kinds of custom elements a file holds. */
    public enum CONTENT {
        /** User comments of events. */
        EVENT
    }

    private static CustomProjectElementsHandler instance = null;

    private CustomProjectElementsHandler() {
    }

    public static synchronized CustomProjectElementsHandler get() {
        if (instance == null) {
            instance = new CustomProjectElementsHandler();
        }
        return instance;
    }

    /**
     * @param file the custom project elements file
     * @param project the project to complete
     * @param content which elements to take over
     * @return true when the elements were taken over
     */
    public boolean readProjectElements(VirtualFile file, Project project, CONTENT content) throws XMLReaderException {
        // A null file or project returns false before content is looked at.
        if (file == null || project == null) {
            return false;
        }
        // Switching on a null content throws NullPointerException, so callers must name a kind.
        switch (content) {
            case EVENT:
                new EventUserCommentUpdater(project).importUserComments(file);
                return true;
            default:
                return false;
        }
    }
}
