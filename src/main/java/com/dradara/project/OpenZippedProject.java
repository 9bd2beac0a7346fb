/*
 * Opens compact project files in four monitored steps. It decrypts the archive if the extension
 * says so, and unpacks its entries into a new project folder while keeping the project XML in
 * memory. It then checks that XML's digest, gives each unpacked file to the file managers whose
 * extensions match, and reads the project. Files no manager claims go to the DefaultFileManager,
 * which keeps them for the next save. Every manager gets startOpening before any file, then opened
 * on success or canceledOpening on failure. The static helpers decrypt archives and find single
 * entries for other callers.
 */
package com.dradara.project;

import com.dradara.brick.framework.DefaultProcessMonitor;
import com.dradara.crypto.Encryption;
import com.dradara.data.Project;
import com.dradara.data.ProjectHwType;
import com.dradara.data.XMLHandler.DigestVerifier;
import com.dradara.project.exception.ProjectException;
import com.dradara.util.io.VirtualFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Opens compact project files: a zip (".prz"; encrypted as a whole, ".eprz") holding the project
 * XML (entry ending in {@value #PROJECT_ENTRY_EXTENSION}), an optional custom project elements
 * file ({@value #CUSTOM_ELEMENTS_ENTRY}) and the files of the registered file managers. The
 * entries are unpacked into the project folder of the {@link ProjectFileManager}, the digest of
 * the project XML is checked, and every file manager gets the files of its extensions.
 */
public class OpenZippedProject {

    /** Extension of the project XML entry. */
    public static final String PROJECT_ENTRY_EXTENSION = ".project";
    /** Name of the custom project elements entry. */
    public static final String CUSTOM_ELEMENTS_ENTRY = "CustomProjectElements.xml";

    /** The opener that {@link ProjectFileManager} opens zipped projects with. */
    private static OpenZippedProject current = null;

    /** Told the progress of the open in progress; null for the default monitor. */
    protected IProjectOpenListener listener = null;

    /**
     * Optional extra check run after the built-in digest test; null skips it.
     */
    private IDigestChecker digestChecker = null;

    /**
     * Registration order is the order in which managers are offered files and told of the open;
     * the default manager comes first.
     */
    private final List<IFileManager> fileManagers = new ArrayList<IFileManager>();

    /**
     * Also registered with ProjectFileManager in the constructor, so it takes part in saving as
     * well.
     */
    private final DefaultFileManager defaultFileManager = new DefaultFileManager();

    /**
     * Keeps the files of an opened project that no file manager takes, and saves them with the
     * project again.
     */
    public static class DefaultFileManager implements IFileManager {

        /**
         * Files as they were unpacked into the project folder.
         */
        private List<File> files = new ArrayList<File>();
        /**
         * The list of the project that was open before the current open began; kept only until
         * opened or canceledOpening.
         */
        private List<File> previous = null;

        /**
         * @return the files of the open project that no other file manager took
         */
        public List<File> getFiles() {
            return files;
        }

        public String[] getSupportedFiles() {
            return new String[0];
        }

        public void startOpening() {
            // The old list is set aside rather than cleared, so canceledOpening can bring it back
            // if the new project fails.
            previous = files;
            files = new ArrayList<File>();
        }

        public void open(VirtualFile file) throws IOException {
            files.add(new File(file.getPath()));
        }

        public void canceledOpening() {
            // Without a pending open there is nothing to restore, and the current list stays.
            if (previous != null) {
                files = previous;
            }
            previous = null;
        }

        public void opened(Project project) {
            previous = null;
        }

        public void save(String zipPath, Project project, String comment, ProjectFileManager projectFileManager) throws IOException {
            for (File file : files) {
                // Files deleted since the open are skipped. The rest are added to the archive
                // under a unique name, so two files with equal names do not clash.
                if (file.exists()) {
                    projectFileManager.addFileAs(projectFileManager.createUniqueFileName(file.getName()), file);
                }
            }
        }

        public void saved() {
        }

        public void clear() {
            files = new ArrayList<File>();
            previous = null;
        }
    }

    /**
     * The decrypted content of a project archive.
     */
    public static class DecryptedProjectFileContainer {
        /** The zip content. */
        public InputStream is;

        DecryptedProjectFileContainer(InputStream is) {
            this.is = is;
        }
    }

    public OpenZippedProject() {
        // Each new instance becomes the one current() returns, replacing any earlier one.
        current = this;
        fileManagers.add(defaultFileManager);
        ProjectFileManager.get().addFileManager(defaultFileManager);
    }

    /**
     * @return the manager of the project files that no other file manager takes
     */
    public DefaultFileManager getDefaultFileManager() {
        return defaultFileManager;
    }

    /**
     * Creates the first instance on demand when none was made; guarded by the class lock.
     */
    static synchronized OpenZippedProject current() {
        if (current == null) {
            current = new OpenZippedProject();
        }
        return current;
    }

    /**
     * @param digestChecker asked after the digest check of each opened project XML
     */
    public void setDigestChecker(IDigestChecker digestChecker) {
        this.digestChecker = digestChecker;
    }

    /**
     * @param fileManager given the files of its extensions when a project is opened
     */
    public void addFileManagerListener(IFileManager fileManager) {
        // A manager is kept once, however often it is added.
        if (!fileManagers.contains(fileManager)) {
            fileManagers.add(fileManager);
        }
    }

    /**
     * Opens a compact project file.
     */
    public Project open(VirtualFile file) throws ProjectException {
        // Opens with a fresh monitor whose finish is called even when opening fails; I/O errors
        // reach the caller wrapped in ProjectException.
        DefaultProcessMonitor monitor = new DefaultProcessMonitor();
        try {
            return open(file, monitor);
        } catch (IOException e) {
            throw new ProjectException(e);
        } finally {
            monitor.finish();
        }
    }

    /**
     * Opens a compact project file, reporting the steps to the monitor.
     */
    protected Project open(VirtualFile file, DefaultProcessMonitor monitor) throws IOException, ProjectException {
        // Four steps: unpack, digest check, hand out files, read the project.
        monitor.setStepCount(4);
        InputStream in;
        try {
            in = getDecryptedProjectFile(file).is;
        } catch (IllegalBlockSizeException | BadPaddingException | InvalidEncryptionVersionException e) {
            // Decryption and header errors are wrapped, so callers see only IOException or
            // ProjectException.
            throw new ProjectException(e);
        }
        // Every unpacked file goes into the folder ProjectFileManager makes for this open.
        File dir = ProjectFileManager.get().newProjectDir();
        List<File> files = new ArrayList<File>();
        VirtualFile projectXml = null;
        ZipInputStream zis = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Folder entries carry no data and are passed over.
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the last part of the name is kept, so entries from subfolders land flat in
                // dir; a later entry with the same name overwrites the earlier file.
                String name = new File(entry.getName()).getName();
                // readAll stops at the end of the current entry, because ZipInputStream reports
                // end of stream there.
                byte[] content = readAll(zis);
                if (name.toLowerCase(Locale.ENGLISH).endsWith(PROJECT_ENTRY_EXTENSION)) {
                    // The project XML is not written to disk; it stays in memory with a path in
                    // the project folder. With several .project entries, the last one wins.
                    projectXml = new VirtualFile(new File(dir, name).getPath(), name, content);
                } else {
                    File target = new File(dir, name);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        out.write(content);
                    } finally {
                        out.close();
                    }
                    files.add(target);
                }
            }
        } finally {
            zis.close();
        }
        // Step one: the archive is unpacked.
        monitor.step(1);
        // Checked before any manager is told of the open, so a failure here needs no
        // canceledOpening.
        if (projectXml == null) {
            throw new ProjectException(file.getName() + " holds no project");
        }
        // Throws when the digest is refused; the unpacked files stay in the folder.
        checkDigest(projectXml);
        monitor.step(1);

        // All managers are started before the first file, so each one can set its previous state
        // aside first.
        for (IFileManager manager : fileManagers) {
            manager.startOpening();
        }
        try {
            for (File f : files) {
                // Extensions are compared case-insensitively, so data.XML matches a manager that
                // lists xml.
                String extension = ProjectFileManager.getFileExtension(f.getName()).toLowerCase(Locale.ENGLISH);
                boolean taken = false;
                // A file goes to every manager that lists its extension, not just the first. The
                // default manager lists none, so it never matches here.
                for (IFileManager manager : fileManagers) {
                    for (String supported : manager.getSupportedFiles()) {
                        if (supported.equalsIgnoreCase(extension)) {
                            manager.open(new VirtualFile(f));
                            taken = true;
                        }
                    }
                }
                // Files no manager claimed are kept by the default manager and so are saved again
                // with the project.
                if (!taken) {
                    defaultFileManager.open(new VirtualFile(f));
                }
            }
            monitor.step(1);
            // The project is read from the in-memory XML only after all files have been handed
            // out.
            Project project = ProjectFileManager.readProjectXML(projectXml);
            // Managers hear opened in registration order, and only after the project was read.
            for (IFileManager manager : fileManagers) {
                manager.opened(project);
            }
            monitor.step(1);
            return project;
        } catch (IOException | ProjectException | RuntimeException e) {
            // Every manager is told, including those that got no file, so each can restore what
            // startOpening set aside; the original exception is then rethrown unchanged.
            for (IFileManager manager : fileManagers) {
                manager.canceledOpening();
            }
            throw e;
        }
    }

    private void checkDigest(VirtualFile projectXml) throws ProjectException {
        boolean valid;
        boolean isDCU;
        try {
            // getDigest leaves the stream after the digest line; the digest covers the rest.
            InputStream xml = projectXml.getInputStream();
            String digest = DigestVerifier.getDigest(xml);
            // A missing digest counts as invalid without calling isValidDigest.
            valid = digest != null && DigestVerifier.isValidDigest(digest, xml);
            // A second, fresh stream is needed because the digest check used up the first one.
            isDCU = ProjectHwType.isDCUProject(projectXml.getInputStream(), projectXml.getBuff().length);
        } catch (Exception e) {
            throw new ProjectException(e);
        }
        // processDigest decides from validity and project kind, so a subclass may let an invalid
        // digest through.
        if (!processDigest(valid, isDCU)) {
            throw new ProjectException(projectXml.getName() + ": the digest of the project is corrupted");
        }
        // Runs only after processDigest accepted the file; any exception the checker throws
        // refuses the open as a ProjectException.
        if (digestChecker != null) {
            try {
                digestChecker.readDigest(projectXml, projectXml.getBuff().length);
            } catch (Exception e) {
                throw new ProjectException(e);
            }
        }
    }

    /**
     * Decides whether a project may be opened after its digest check.
     *
     * @param isValid whether the digest is valid
     * @param isDCU whether the project is a DCU project
     * @return whether the project may be opened; here only with a valid digest
     */
    protected boolean processDigest(boolean isValid, boolean isDCU) {
        return isValid;
    }

    /**
     * @param file a compact or multiple project file
     * @return its zip content, decrypted when the extension starts with "e" (".eprz", ".empz")
     * @throws InvalidEncryptionVersionException if an encrypted file has no project header
     */
    public static DecryptedProjectFileContainer getDecryptedProjectFile(VirtualFile file) throws IOException,
            IllegalBlockSizeException, BadPaddingException, InvalidEncryptionVersionException {
        // The whole archive is held in memory, taken from the file's buffer.
        byte[] content = file.getBuff();
        String extension = ProjectFileManager.getFileExtension(file.getName()).toLowerCase(Locale.ENGLISH);
        // Only the first letter of the extension decides: prz and mpz pass through unchanged,
        // while eprz and empz are decrypted.
        if (!extension.startsWith("e")) {
            return new DecryptedProjectFileContainer(new ByteArrayInputStream(content));
        }
        // readHeader consumes the header from its own stream; decrypt then gets a new stream that
        // starts at the first byte.
        String header = new String(Encryption.readHeader(new ByteArrayInputStream(content)), "UTF-8");
        if (!header.startsWith(ProjectFileManager.ENCRYPTION_HEADER)) {
            throw new InvalidEncryptionVersionException(file.getName() + " is no encrypted project of a known version");
        }
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        Encryption.decrypt(new ByteArrayInputStream(content), plain);
        return new DecryptedProjectFileContainer(new ByteArrayInputStream(plain.toByteArray()));
    }

    /**
     * @param zis a project archive, read from its current entry on
     * @return the project XML entry, or null if there is none
     */
    public static VirtualFile getXMLProjectFile(ZipInputStream zis) throws IOException {
        // Reads forward only: entries before the current one are never seen, and the stream is
        // left after the found entry.
        return findEntry(zis, PROJECT_ENTRY_EXTENSION);
    }

    /**
     * @param zis a project archive, read from its current entry on
     * @return the custom project elements entry
     * @throws IOException if the archive has none
     */
    public static VirtualFile getCustomProjectElementsFile(ZipInputStream zis) throws IOException {
        // findEntry compares lower-cased names, so the constant is lowered to match the entry
        // whatever its case in the archive.
        VirtualFile file = findEntry(zis, CUSTOM_ELEMENTS_ENTRY.toLowerCase(Locale.ENGLISH));
        if (file == null) {
            throw new IOException("The project holds no " + CUSTOM_ELEMENTS_ENTRY);
        }
        return file;
    }

    private static VirtualFile findEntry(ZipInputStream zis, String lowerCaseSuffix) throws IOException {
        ZipEntry entry;
        // Returns the first entry whose base name ends with the suffix.
        while ((entry = zis.getNextEntry()) != null) {
            String name = new File(entry.getName()).getName();
            if (name.toLowerCase(Locale.ENGLISH).endsWith(lowerCaseSuffix)) {
                // The VirtualFile's path is just the entry name, since nothing is unpacked to
                // disk.
                return new VirtualFile(name, name, readAll(zis));
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Loops until read reports the end of the stream, which for a ZipInputStream is the end of
        // the current entry.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
