/*
 * Wraps an ApplicationFile that may be null; asking for it when it is null throws an IOException.
 */
package com.dradara.project.importproject.data;

import com.dradara.data.ApplicationFile;

import java.io.IOException;

/**
 * The application (or data set) file an import descriptor brings into a software configuration.
 */
public class Application {

    private final ApplicationFile applicationFile;

    public Application(ApplicationFile applicationFile) {
        this.applicationFile = applicationFile;
    }

    /**
     * @param isDcu whether the file goes to a DCU project
     * @return the application file
     * @throws IOException if there is no file to import
     */
    public ApplicationFile getApplicationFile(boolean isDcu) throws IOException {
        // A null file is accepted at construction, and the error comes only when the file is asked
        // for.
        if (applicationFile == null) {
            throw new IOException("No application file given");
        }
        return applicationFile;
    }
}
