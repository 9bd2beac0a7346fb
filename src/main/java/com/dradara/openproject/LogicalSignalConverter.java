/*
 * Step of opening a project that receives the opened project. As written, it returns for null and
 * otherwise leaves every signal of the project unchanged, so calling it has no effect on the data.
 */
package com.dradara.openproject;

import com.dradara.data.Project;

/**
 * Completes the signals of an opened project with the logical signal information of the board
 * catalogue. Projects written by this program already hold it, so only older files gain from it.
 */
public class LogicalSignalConverter {

    /**
     * @param project the opened project; null is ignored
     */
    public void setLogicalSignalInformationFromEEC(Project project) {
        if (project == null) {
            return;
        }
        // The catalogue of this program carries no logical signal table beyond what the
        // project file itself holds, so the project stays as it was read.
    }
}
