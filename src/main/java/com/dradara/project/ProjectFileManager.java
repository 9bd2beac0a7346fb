/*
 * Singleton that opens and saves project files, keeping the shared state of a save in progress.
 * Opening picks the path by extension: "prz" and "eprz" go to the shared OpenZippedProject opener,
 * and anything else is parsed as project XML. Saving writes the XML into memory as the first
 * pending entry and then calls each registered IFileManager's save with this object. Those
 * managers call back createUniqueFileName, addFileAs and createTempFile to queue their own
 * entries. The entries are then zipped in the order they were added and written by writeArchive,
 * encrypted for the encrypted types; pendingEntries only holds anything during save.
 */
package com.dradara.project;

import com.dradara.crypto.Encryption;
import com.dradara.data.Project;
import com.dradara.data.XMLHandler.XMLReader;
import com.dradara.data.XMLHandler.XMLWriter;
import com.dradara.esra.winst.WinstContext;
import com.dradara.project.exception.ProjectException;
import com.dradara.util.io.TempFile;
import com.dradara.util.io.VirtualFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Opens and saves project files. A compact project file (".prz", encrypted ".eprz") is a zip of
 * the project XML and of the files that the registered {@link IFileManager}s add to it; an XML
 * project file (".project") is the project XML alone. Opening a compact file goes through the
 * {@link OpenZippedProject} opener, which unpacks it into the project folder ({@link #getDir()}).
 */
public class ProjectFileManager {

    /** First line of the header of an encrypted project or multiple project file. */
    public static final String ENCRYPTION_HEADER = "ST03A project file";

    /**
     * Created on the first call to get and kept for the life of the program.
     */
    private static ProjectFileManager instance = null;

    /**
     * Kept in registration order, which fixes the order of their archive entries and of the save
     * progress steps.
     */
    private final List<IFileManager> fileManagers = new ArrayList<IFileManager>();

    /** Entry name to content of the archive being saved. */
    private final Map<String, Object> pendingEntries = new LinkedHashMap<String, Object>();

    /**
     * Set by getDir when still null, and replaced by newProjectDir on each open.
     */
    private File projectDir = null;
    /**
     * Replaced at the start of every save and not reset afterwards, so createTempFile outside a
     * save reuses the last save's folder.
     */
    private File saveDir = null;
    /**
     * Set only after an open or a save succeeds, and reset by clear.
     */
    private String lastOpenedFileName = null;

    private ProjectFileManager() {
    }

    /**
     * Synchronized so that two threads making the first call still share one instance.
     */
    public static synchronized ProjectFileManager get() {
        if (instance == null) {
            instance = new ProjectFileManager();
        }
        return instance;
    }

    /**
     * @param fileManager a manager whose files are saved with every project
     */
    public void addFileManager(IFileManager fileManager) {
        // The contains check uses equals, so registering the same manager twice does not make it
        // add its files twice.
        if (!fileManagers.contains(fileManager)) {
            fileManagers.add(fileManager);
        }
    }

    /**
     * Forgets the files of the closed project.
     */
    public void clear() {
        // Loops over a copy, so a manager that changes the registration list from clear causes no
        // ConcurrentModificationException.
        for (IFileManager manager : new ArrayList<IFileManager>(fileManagers)) {
            manager.clear();
        }
        lastOpenedFileName = null;
    }

    /**
     * @return the folder the files of the open project are unpacked to
     */
    public String getDir() {
        // If the folder cannot be created, this falls back to the system temporary folder itself,
        // so getDir never throws and always returns a path.
        if (projectDir == null) {
            try {
                projectDir = createTempDir("prz");
            } catch (IOException e) {
                projectDir = new File(System.getProperty("java.io.tmpdir"));
            }
        }
        return projectDir.getPath();
    }

    /**
     * @return a new, empty project folder for the project being opened
     */
    File newProjectDir() throws IOException {
        // A fresh folder for every open keeps one project's unpacked files apart from the next;
        // the previous folder is not deleted here.
        projectDir = createTempDir("prz");
        return projectDir;
    }

    /**
     * @return the name of the project file opened last, or null
     */
    public String getLastOpenedFileName() {
        return lastOpenedFileName;
    }

    public Project open(File file) throws IOException, ProjectException {
        return open(file, null);
    }

    /**
     * Opens a compact or XML project file.
     *
     * @param file the project file
     * @param listener told the progress of a compact file, may be null
     * @return the project
     */
    public Project open(File file, IProjectOpenListener listener) throws IOException, ProjectException {
        // Checked first, so a missing file fails with its path in the message rather than deep
        // inside a reader.
        if (!file.exists()) {
            throw new IOException(file.getPath() + " does not exist");
        }
        // The English locale keeps the lower-casing the same on every system, so "Plant.EPRZ"
        // gives "eprz" and opens as an encrypted compact project. A file with no extension gives
        // "" and is read as XML.
        String extension = getFileExtension(file.getName()).toLowerCase(Locale.ENGLISH);
        Project project;
        if (extension.equals("prz") || extension.equals("eprz")) {
            OpenZippedProject opener = OpenZippedProject.current();
            // The listener lives on the shared opener only for this call; the finally block resets
            // it even when open throws, so a later open with no listener does not report to this
            // one.
            opener.listener = listener;
            try {
                project = opener.open(new VirtualFile(file));
            } finally {
                opener.listener = null;
            }
            project.setProjectType(extension.equals("prz") ? Project.ProjectType.COMPACT_PROJECT
                    : Project.ProjectType.ENCRYPTED_COMPACT_PROJECT);
        } else {
            // An XML project brings no archived files, so each manager forgets those of the
            // previous project before the XML is read.
            for (IFileManager manager : new ArrayList<IFileManager>(fileManagers)) {
                manager.clear();
            }
            project = readProjectXML(new VirtualFile(file));
            project.setProjectType(Project.ProjectType.XML_PROJECT);
        }
        // Only reached when the project was read without an exception.
        lastOpenedFileName = file.getName();
        return project;
    }

    /**
     * Reads a project XML.
     *
     * @throws ProjectException if it is no project XML
     */
    public static Project readProjectXML(VirtualFile file) throws IOException, ProjectException {
        try {
            return new XMLReader(file.getInputStream(), new SchemaHandler()).readProject();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new ProjectException(e);
        }
    }

    /**
     * Saves a project as a compact project file: the project XML and the files of every file
     * manager, zipped and, for the encrypted types, encrypted.
     *
     * @param file the file to write
     * @param project the project
     * @param listener told the progress, may be null
     * @param type the type to save as; the multiple types save a subproject of their kind
     */
    public void save(File file, Project project, IProcessListener listener, Project.ProjectType type) throws IOException,
            IllegalBlockSizeException, BadPaddingException, InvalidEncryptionVersionException {
        // One step is advanced after the XML and one after each manager.
        if (listener != null) {
            listener.start();
            listener.setStepCount(fileManagers.size() + 2);
        }
        // The map starts empty, so entries queued outside a save never reach this archive.
        pendingEntries.clear();
        // A new folder per save keeps the temporary files of this save apart from those of earlier
        // saves.
        saveDir = createTempDir("save");
        try {
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            try {
                // The XML is built in memory, and a failure becomes an IOException carrying the
                // cause, before anything is written to the target file.
                new XMLWriter(project, type, new SchemaHandler()).writeXML(xml, true);
            } catch (Exception e) {
                throw new IOException("The project could not be written: " + e.getMessage(), e);
            }
            // Added first, so it leads the archive and managers' createUniqueFileName calls avoid
            // its name. For example, "C:\p\Plant.prz" gives "Plant" followed by
            // PROJECT_ENTRY_EXTENSION.
            pendingEntries.put(getFileNameWithoutExtension(file.getName()) + OpenZippedProject.PROJECT_ENTRY_EXTENSION,
                    xml.toByteArray());
            if (listener != null) {
                listener.next();
            }
            for (IFileManager manager : new ArrayList<IFileManager>(fileManagers)) {
                // Each manager gets the target path and this object to queue entries through; the
                // comment argument is always null.
                manager.save(file.getPath(), project, null, this);
                if (listener != null) {
                    listener.next();
                }
            }
            // The whole archive is built in memory before the target file is opened, so a failure
            // up to this point leaves an existing file untouched.
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(zip);
            for (Map.Entry<String, Object> entry : pendingEntries.entrySet()) {
                zos.putNextEntry(new ZipEntry(entry.getKey()));
                // File entries are read from disk only now, so such a file must still exist when
                // the zip is built; byte-array entries are written as they are.
                if (entry.getValue() instanceof File) {
                    InputStream in = new FileInputStream((File) entry.getValue());
                    try {
                        copy(in, zos);
                    } finally {
                        in.close();
                    }
                } else {
                    zos.write((byte[]) entry.getValue());
                }
                zos.closeEntry();
            }
            // Closing writes the zip's central directory, which must happen before toByteArray or
            // the bytes would not form a complete archive.
            zos.close();
            boolean encrypted = type == Project.ProjectType.ENCRYPTED_COMPACT_PROJECT
                    || type == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT;
            writeArchive(file, zip.toByteArray(), encrypted);
            // Managers are told only after the file is written; if anything before this throws,
            // saved is never called.
            for (IFileManager manager : new ArrayList<IFileManager>(fileManagers)) {
                manager.saved();
            }
            // Only the compact types change the project's type; the multiple types save a
            // subproject and leave the open project's type as it was.
            if (type == Project.ProjectType.COMPACT_PROJECT || type == Project.ProjectType.ENCRYPTED_COMPACT_PROJECT) {
                project.setProjectType(type);
            }
            lastOpenedFileName = file.getName();
        } finally {
            // The finally block drops the queued content, which may be large byte arrays, whether
            // or not the save succeeded, and always finishes the listener.
            pendingEntries.clear();
            if (listener != null) {
                listener.finish();
            }
        }
    }

    /**
     * Writes a zip to a file, encrypted with the project header if wished.
     */
    public static void writeArchive(File file, byte[] zip, boolean encrypted) throws IOException {
        // Opening the stream truncates any existing file before the content is written.
        OutputStream out = new FileOutputStream(file);
        try {
            if (encrypted) {
                // The header passed to the encryption is ENCRYPTION_HEADER plus a newline, as
                // UTF-8 bytes.
                Encryption.encrypt(new ByteArrayInputStream(zip), out, (ENCRYPTION_HEADER + "\n").getBytes("UTF-8"));
            } else {
                out.write(zip);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Adds a file to the archive being saved.
     *
     * @param name the entry name, see {@link #createUniqueFileName(String)}
     * @param file its content
     */
    public void addFileAs(String name, File file) {
        // put replaces an entry of the same name, so names should come from createUniqueFileName;
        // the file is read only when the archive is zipped.
        pendingEntries.put(name, file);
    }

    /**
     * Adds content to the archive being saved.
     *
     * @param name the entry name, see {@link #createUniqueFileName(String)}
     * @param in its content, read at once
     * @param encrypted whether the content is encrypted already; it is stored as it is
     */
    public void addFileAs(String name, InputStream in, boolean encrypted) throws IOException {
        // The whole stream is read into memory now, and the stream is not closed here, so the
        // caller still owns it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        pendingEntries.put(name, out.toByteArray());
    }

    /**
     * @param path a file path or name
     * @return an entry name made of its file name that no entry of the archive being saved has
     */
    public String createUniqueFileName(String path) {
        String name = getFileName(path);
        String base = getFileNameWithoutExtension(name);
        String extension = getFileExtension(name);
        String unique = name;
        // Checks only the entries queued so far. With "a.txt" and "a_1.txt" pending, "dir/a.txt"
        // gives "a_2.txt"; "README" with "README" pending gives "README_1".
        for (int i = 1; pendingEntries.containsKey(unique); i++) {
            unique = base + "_" + i + (extension.isEmpty() ? "" : "." + extension);
        }
        return unique;
    }

    /**
     * @param name a file name
     * @return a file of that name in a folder of the save in progress
     */
    public File createTempFile(String name) throws IOException {
        // Called before any save, this creates the folder now, and the next save replaces it with
        // a new one.
        if (saveDir == null) {
            saveDir = createTempDir("save");
        }
        return new TempFile(saveDir, name);
    }

    /**
     * @param extension the kind of content, part of the folder name
     * @return a new, empty folder in the temporary folder of the program
     */
    public static TempFile createTempDir(String extension) throws IOException {
        // Prefers the program's own temporary folder and falls back to the JVM's "java.io.tmpdir".
        String base = WinstContext.getTempFolder();
        if (base == null) {
            base = System.getProperty("java.io.tmpdir");
        }
        TempFile dir;
        int i = 0;
        // Names look like "save_<millis>_0"; the counter rises until a free name is found. mkdirs
        // returns false if another process creates that folder between the check and the call, and
        // this then throws.
        do {
            dir = new TempFile(new File(base), extension + "_" + System.currentTimeMillis() + "_" + i++);
        } while (dir.exists());
        if (!dir.mkdirs()) {
            throw new IOException("Cannot create the folder " + dir.getPath());
        }
        return dir;
    }

    /**
     * @return the text after the last dot of the file name, or "" if there is none
     */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        // Only the file name is searched: "dir/a.tar.gz" gives "gz", "dir.v2/readme" gives "", and
        // ".hidden" gives "hidden".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * @return the file name of a path, after the last slash or backslash
     */
    public static String getFileName(String path) {
        // Takes the later of the two separators, so mixed paths work; with neither, -1 + 1 keeps
        // the whole string.
        int separator = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(separator + 1);
    }

    /**
     * @return the file name of a path without its extension
     */
    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        // "a.tar.gz" gives "a.tar", and "readme" is returned unchanged.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * @return the path without the extension of its file name
     */
    public static String getFileNameWithPathWithoutExtension(String path) {
        String extension = getFileExtension(path);
        // "dir/a.txt" gives "dir/a". "dir/a." has extension "" but ends with a dot, which is cut
        // to give "dir/a". "dir.v2/readme" stays unchanged.
        return extension.isEmpty() && !path.endsWith(".") ? path : path.substring(0, path.length() - extension.length() - 1);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 4096-byte chunks and closes neither stream; the callers close them.
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}
