/*
 * File manager that only takes part in saving: the opening callbacks, saved and clear do nothing.
 * Its save queues one file under a name made unique within the archive, either as the file itself
 * or as encrypted bytes.
 */
package com.dradara.project.importproject.data;

import com.dradara.crypto.Encryption;
import com.dradara.data.Project;
import com.dradara.project.IFileManager;
import com.dradara.project.ProjectFileManager;
import com.dradara.util.io.VirtualFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adds one additional file to the archive of a project being saved, encrypted if wished.
 */
public class AdditionalFileManager implements IFileManager {

    private final File file;
    private final boolean encrypted;

    public AdditionalFileManager(File file, boolean encrypted) {
        this.file = file;
        this.encrypted = encrypted;
    }

    public String[] getSupportedFiles() {
        // An empty array, so this manager claims no files when a project is opened.
        return new String[0];
    }

    public void startOpening() {
    }

    public void open(VirtualFile virtualFile) throws IOException {
    }

    public void canceledOpening() {
    }

    public void opened(Project project) {
    }

    public void save(String zipPath, Project project, String comment, ProjectFileManager projectFileManager) throws IOException {
        // A missing file is skipped without error, so the rest of the project still saves.
        if (!file.exists()) {
            return;
        }
        if (encrypted) {
            // The file is encrypted into memory, with its name passed to the encryption, and then
            // queued as bytes marked as already encrypted.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                Encryption.encrypt(in, out, file.getName());
            } finally {
                in.close();
            }
            projectFileManager.addFileAs(projectFileManager.createUniqueFileName(file.getName()),
                    new ByteArrayInputStream(out.toByteArray()), true);
        } else {
            // Queued as a File, which is read only when the archive is zipped, so it must still
            // exist then.
            projectFileManager.addFileAs(projectFileManager.createUniqueFileName(file.getName()), file);
        }
    }

    public void saved() {
    }

    public void clear() {
    }
}
