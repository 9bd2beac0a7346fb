/*
 * Keeps a multiple project file as an MpzInfo plus a temporary folder that holds each subproject's
 * file. open decrypts the archive, unpacks every entry except the info entry into the folder, and
 * then rebuilds the subproject list from the numbered properties. addProject and removeProject
 * change the list and the folder together. save zips the listed files back up with a freshly
 * written info entry, so each subproject's file must still exist at its path when save runs.
 */
package com.dradara.project.mpz;

import com.dradara.data.Board;
import com.dradara.data.Project;
import com.dradara.project.IProcessListener;
import com.dradara.project.InvalidEncryptionVersionException;
import com.dradara.project.OpenZippedProject;
import com.dradara.project.ProjectFileManager;
import com.dradara.project.exception.ProjectException;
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
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Handles a multiple project file (.mpz, encrypted .empz): a zip of compact subprojects (.prz,
 * .eprz) and the entry {@value #INFO_ENTRY}, which names each subproject with its description,
 * node numbers and whether it has a third generation board. The subprojects are unpacked into a
 * temporary folder while the file is open.
 */
public class MpzManager {

    /** Name of the entry that describes the subprojects. */
    public static final String INFO_ENTRY = "mpzinfo.xml";

    /**
     * An ordered list of subprojects; its order fixes the property indexes that save writes.
     */
    private final MpzInfo mpzInfo;
    /**
     * Created once per manager; unpacked and added subproject files live here.
     */
    private final File tempDir;
    private String filePath;

    /**
     * Both factories go through here, so every manager gets its own temporary folder, even one
     * that never holds a subproject.
     */
    private MpzManager(String filePath) throws IOException {
        this.filePath = filePath;
        this.mpzInfo = new MpzInfo(filePath);
        this.tempDir = ProjectFileManager.createTempDir("mpz");
    }

    /**
     * @param filePath where the new multiple project file will be saved
     * @return a manager without subprojects
     */
    public static MpzManager createNew(String filePath) throws IOException {
        return new MpzManager(filePath);
    }

    /**
     * Unpacks a multiple project file.
     *
     * @param filePath the .mpz or .empz file
     * @param listener told the progress, may be null
     * @return the manager of its subprojects
     */
    public static MpzManager open(String filePath, IProcessListener listener) throws IOException, IllegalBlockSizeException,
            BadPaddingException, InvalidEncryptionVersionException {
        MpzManager manager = new MpzManager(filePath);
        if (listener != null) {
            listener.start();
        }
        Properties info = new Properties();
        // getDecryptedProjectFile supplies the plain zip stream read here.
        ZipInputStream zis = new ZipInputStream(OpenZippedProject.getDecryptedProjectFile(new VirtualFile(new File(filePath))).is);
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName().equals(INFO_ENTRY)) {
                    // Properties.loadFromXML closes the stream it reads, so the entry is copied
                    // into a byte array first; this keeps the zip stream open for the entries that
                    // follow.
                    info.loadFromXML(new ByteArrayInputStream(readAll(zis)));
                } else {
                    // Only the last name part of the entry is kept, so every file lands directly
                    // in the temporary folder whatever folders the entry name holds.
                    File target = new File(manager.tempDir, new File(entry.getName()).getName());
                    OutputStream out = new FileOutputStream(target);
                    try {
                        copy(zis, out);
                    } finally {
                        out.close();
                    }
                }
                zis.closeEntry();
                // One step is reported per entry, the info entry included.
                if (listener != null) {
                    listener.next();
                }
            }
        } finally {
            zis.close();
        }
        // A missing info entry or count property gives zero subprojects even though the files were
        // unpacked. For example, count=2 reads the keys project.0.* and project.1.*.
        int count = Integer.parseInt(info.getProperty("count", "0"));
        for (int i = 0; i < count; i++) {
            String prefix = "project." + i + ".";
            List<Integer> nodeNumbers = new ArrayList<Integer>();
            // Parts are trimmed and empty ones skipped. For example, "3, 7" gives [3, 7] and an
            // empty value gives an empty list, while a non-numeric part throws
            // NumberFormatException.
            for (String node : info.getProperty(prefix + "nodes", "").split(",")) {
                if (!node.trim().isEmpty()) {
                    nodeNumbers.add(Integer.valueOf(node.trim()));
                }
            }
            // The path is rebuilt from the stored file name inside this manager's folder, matching
            // where the loop unpacked it. A missing 3gen key parses as false.
            manager.mpzInfo.getProjectInfos().add(new ProjectInfo(info.getProperty(prefix + "name"),
                    info.getProperty(prefix + "description", ""),
                    new File(manager.tempDir, new File(info.getProperty(prefix + "file")).getName()).getPath(), nodeNumbers,
                    Boolean.parseBoolean(info.getProperty(prefix + "3gen"))));
        }
        if (listener != null) {
            listener.finish();
        }
        return manager;
    }

    /**
     * Adds a compact project file as a new subproject, named after the file.
     *
     * @param file the .prz or .eprz file
     * @return the new subproject
     */
    public ProjectInfo addProject(File file) throws IOException, IllegalBlockSizeException, BadPaddingException,
            InvalidEncryptionVersionException {
        // The project is parsed first, so the node numbers and the third generation flag come from
        // its boards, and an unreadable file fails before anything is copied.
        Project project = readProject(file);
        List<Integer> nodeNumbers = new ArrayList<Integer>();
        for (Board board : project.getBoards()) {
            nodeNumbers.add(board.getNodeNumber());
        }
        File target = file;
        // A file already inside the temporary folder is used in place. Any other file, including
        // one without a parent folder, is copied under a free name, so removeProject later deletes
        // only the copy.
        if (file.getParentFile() == null || !file.getParentFile().getCanonicalPath().equals(tempDir.getCanonicalPath())) {
            target = uniqueFile(file.getName());
            copy(file, target);
        }
        // The description starts empty, and the name follows the given file name even when the
        // copy received a numbered suffix.
        ProjectInfo info = new ProjectInfo(ProjectFileManager.getFileNameWithoutExtension(file.getName()), "",
                target.getPath(), nodeNumbers, project.hasBSW3GEN());
        mpzInfo.getProjectInfos().add(info);
        return info;
    }

    /**
     * Decrypts and unzips a compact project file, then parses its project XML. A missing XML entry
     * and a ProjectException both become an IOException carrying the file name, and the zip stream
     * is closed in every case.
     */
    private static Project readProject(File file) throws IOException, IllegalBlockSizeException, BadPaddingException,
            InvalidEncryptionVersionException {
        ZipInputStream zis = new ZipInputStream(OpenZippedProject.getDecryptedProjectFile(new VirtualFile(file)).is);
        try {
            VirtualFile xml = OpenZippedProject.getXMLProjectFile(zis);
            if (xml == null) {
                throw new IOException(file.getName() + " holds no project");
            }
            return ProjectFileManager.readProjectXML(xml);
        } catch (ProjectException e) {
            throw new IOException(file.getName() + " holds no valid project: " + e.getMessage(), e);
        } finally {
            zis.close();
        }
    }

    /**
     * Drops a subproject.
     */
    public void removeProject(ProjectInfo info) throws IOException {
        // The entry leaves the list before the deletion is tried, so it stays removed even if an
        // IOException follows. A file that is already gone raises no error, because the check
        // throws only while the file still exists.
        mpzInfo.getProjectInfos().remove(info);
        File file = new File(info.getFilePath());
        if (!file.delete() && file.exists()) {
            throw new IOException("Cannot delete " + file);
        }
    }

    /**
     * Writes a subproject to a compact project file, encrypting or decrypting it when the
     * extension asks for it.
     */
    public void export(ProjectInfo info, File file) throws IOException, IllegalBlockSizeException, BadPaddingException,
            InvalidEncryptionVersionException {
        // The target extension is matched without regard to letter case. If the stored form
        // already matches, the bytes are copied unchanged. Otherwise the stored file is decrypted
        // and writeArchive re-encodes it: a stored .prz exported to x.eprz is encrypted, and an
        // .eprz exported to x.prz is written plain.
        boolean targetEncrypted = file.getName().toLowerCase(Locale.ENGLISH).endsWith(".eprz");
        if (targetEncrypted == info.isEncrypted()) {
            copy(new File(info.getFilePath()), file);
        } else {
            InputStream in = OpenZippedProject.getDecryptedProjectFile(new VirtualFile(new File(info.getFilePath()))).is;
            try {
                ProjectFileManager.writeArchive(file, readAll(in), targetEncrypted);
            } finally {
                in.close();
            }
        }
    }

    /**
     * Writes the project XML of a subproject to a file.
     */
    public void exportIntoProject(ProjectInfo info, File file) throws IOException, IllegalBlockSizeException,
            BadPaddingException, InvalidEncryptionVersionException {
        // Only the project XML found in the decrypted zip is written. A subproject without XML
        // fails before the target file is created.
        ZipInputStream zis = new ZipInputStream(OpenZippedProject.getDecryptedProjectFile(new VirtualFile(new File(info.getFilePath()))).is);
        try {
            VirtualFile xml = OpenZippedProject.getXMLProjectFile(zis);
            if (xml == null) {
                throw new IOException(info.getName() + " holds no project");
            }
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(xml.getBuff());
            } finally {
                out.close();
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Saves the subprojects to a multiple project file.
     *
     * @throws ProjectException if there is no subproject to save
     */
    public void save(String path, String comment) throws IOException, ProjectException {
        // Only this overload refuses an empty list; the listener overload would write an archive
        // holding just the info entry with count 0.
        if (mpzInfo.getProjectInfos().isEmpty()) {
            throw new ProjectException("There is no subproject to save into " + path);
        }
        save(path, comment, null);
    }

    /**
     * Saves the subprojects to a multiple project file; ".empz" files are encrypted.
     *
     * @param path the file to write
     * @param comment the zip comment
     * @param listener told the progress, may be null
     */
    public void save(String path, String comment, IProcessListener listener) throws IOException {
        if (listener != null) {
            listener.start();
            // One step is counted per subproject plus one more. For example, three subprojects
            // give four steps, while next is called three times before finish.
            listener.setStepCount(mpzInfo.getProjectInfos().size() + 1);
        }
        // The zip is built in memory because writeArchive takes the finished bytes and encrypts
        // them when asked.
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(zipBytes);
        zos.setComment(comment);
        Properties info = new Properties();
        info.setProperty("count", Integer.toString(mpzInfo.getProjectInfos().size()));
        int i = 0;
        for (ProjectInfo projectInfo : mpzInfo.getProjectInfos()) {
            File file = new File(projectInfo.getFilePath());
            String prefix = "project." + i + ".";
            info.setProperty(prefix + "name", projectInfo.getName());
            // A null description is stored as an empty string because Properties rejects null
            // values.
            info.setProperty(prefix + "description", projectInfo.getDescription() == null ? "" : projectInfo.getDescription());
            // Only the file name is stored, both here and as the entry name, so that open can
            // place the file back into its own temporary folder.
            info.setProperty(prefix + "file", file.getName());
            info.setProperty(prefix + "nodes", projectInfo.getNodeNumbersAsString());
            info.setProperty(prefix + "3gen", Boolean.toString(projectInfo.has3GENBoard()));
            zos.putNextEntry(new ZipEntry(file.getName()));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, zos);
            } finally {
                in.close();
            }
            zos.closeEntry();
            i++;
            if (listener != null) {
                listener.next();
            }
        }
        zos.putNextEntry(new ZipEntry(INFO_ENTRY));
        info.storeToXML(zos, comment);
        zos.closeEntry();
        zos.close();
        // An .empz extension, in any letter case, selects encryption.
        ProjectFileManager.writeArchive(new File(path), zipBytes.toByteArray(),
                path.toLowerCase(Locale.ENGLISH).endsWith(".empz"));
        // The paths change only after the archive is written, so a failure leaves the manager
        // pointing at the previous file.
        filePath = path;
        mpzInfo.setProjectFilePath(path);
        if (listener != null) {
            listener.finish();
        }
    }

    /**
     * @return the multiple project file last opened or saved
     */
    public String getFilePath() {
        return filePath;
    }

    public MpzInfo getMpzInfo() {
        return mpzInfo;
    }

    /**
     * @return the unpacked subproject files
     */
    public List<File> getPrzFiles() {
        List<File> files = new ArrayList<File>();
        for (ProjectInfo info : mpzInfo.getProjectInfos()) {
            files.add(new File(info.getFilePath()));
        }
        return files;
    }

    /**
     * @return the folder the subprojects are unpacked to
     */
    public File getTempDir() {
        return tempDir;
    }

    /**
     * Tries the plain name first, then base_1, base_2 and so on until no such file exists in the
     * temporary folder. For example, with base a and extension prz, a taken a.prz leads to
     * a_1.prz.
     */
    private File uniqueFile(String name) {
        File file = new File(tempDir, name);
        String base = ProjectFileManager.getFileNameWithoutExtension(name);
        String extension = ProjectFileManager.getFileExtension(name);
        for (int i = 1; file.exists(); i++) {
            file = new File(tempDir, base + "_" + i + "." + extension);
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Copies in 4096-byte chunks until read returns no bytes. Neither stream is closed here, which
     * lets the zip streams move on to their next entry.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Both files are closed even when copying fails, and an existing target is overwritten.
     */
    private static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
