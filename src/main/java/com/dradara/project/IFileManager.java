package com.dradara.project;

import com.dradara.data.Project;
import com.dradara.util.io.VirtualFile;

import java.io.IOException;

/**
 * A manager of the extra files that a zipped project carries beside its project XML. The
 * {@link ProjectFileManager} hands each file of an opened archive to the managers that support its
 * extension, and asks every manager to add its files when the project is saved.
 */
public interface IFileManager {

    /**
     * @return the file extensions (without dot) this manager takes
     */
    String[] getSupportedFiles();

    /**
     * Called before the files of a project are handed over.
     */
    void startOpening();

    /**
     * Called for each extracted file whose extension this manager supports.
     */
    void open(VirtualFile file) throws IOException;

    /**
     * Called when opening failed, so the previous state can come back.
     */
    void canceledOpening();

    /**
     * Called once the project itself is read.
     */
    void opened(Project project);

    /**
     * Adds this manager's files to the archive being written, through the project file manager.
     */
    void save(String zipPath, Project project, String comment, ProjectFileManager projectFileManager) throws IOException;

    /**
     * Called after the archive was written.
     */
    void saved();

    /**
     * Forgets every file of the closed project.
     */
    void clear();
}
