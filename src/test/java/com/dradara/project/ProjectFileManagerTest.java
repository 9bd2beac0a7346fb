/*
 * Checks ProjectFileManager saving projects as compact or encrypted compact files and opening them
 * again. ProjectFileManager and WinstContext are both global. setUp installs a temporary-folder
 * context and keeps the previous one. tearDown clears the manager and restores that context, so
 * tests do not see each other's state. project() builds one segment holding one board, and
 * assertSameProject compares the ids, name and hardware of two projects.
 */
package com.dradara.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dradara.crypto.Encryption;
import com.dradara.data.Board;
import com.dradara.data.CatalogInfo;
import com.dradara.data.HardwareSegment;
import com.dradara.data.Project;
import com.dradara.data.ProjectHwType;
import com.dradara.data.Rack;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.MlsString;
import com.dradara.util.io.VirtualFile;

/**
 * Saves projects as compact project files and opens them again.
 */
public class ProjectFileManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The context in place before setUp; tearDown puts it back.
     */
    private IApplicationContext previous;

    @Before
    public void setUp() throws IOException {
        // install returns the context it replaced.
        previous = TempFolderContext.install(folder.newFolder("temp").getPath());
    }

    @After
    public void tearDown() {
        // Clears the manager before the context is restored, so its open project and files do not
        // reach the next test.
        ProjectFileManager.get().clear();
        WinstContext.setContext(previous);
    }

    private static CatalogInfo catalog(String name, String stn) {
        return new CatalogInfo(new MlsString(null, name), new MlsString(null, stn));
    }

    private static Project project() {
        // Starts as an XML project, so the later assertion shows that saving changes the type.
        Project p = new Project(null, Project.ProjectType.XML_PROJECT, catalog("Test project", "STN-1"), "uid-42",
                "customer-7", ProjectHwType.ESRA_HW);
        HardwareSegment segment = new HardwareSegment("Segment A", new Rack(catalog("Rack", "STN-R")));
        segment.addBoard(new Board(3, catalog("CPU board", "STN-B3")), -1);
        p.addHardwareSegment(segment);
        return p;
    }

    private static void assertSameProject(Project expected, Project actual) {
        assertEquals(expected.getUniqueID(), actual.getUniqueID());
        assertEquals(expected.getCustomerID(), actual.getCustomerID());
        assertEquals(expected.getHardwareType(), actual.getHardwareType());
        assertEquals(expected.getCatalogInfo().getName().toString(), actual.getCatalogInfo().getName().toString());
        assertEquals(1, actual.getHardwareSegments().size());
        assertEquals("Segment A", actual.getHardwareSegments().get(0).getName());
        assertEquals(1, actual.getBoards().size());
        assertEquals(3, actual.getBoards().get(0).getNodeNumber());
    }

    @Test
    public void compactProjectRoundTrip() throws Exception {
        File file = new File(folder.getRoot(), "plant.prz");
        Project original = project();
        ProjectFileManager.get().save(file, original, null, Project.ProjectType.COMPACT_PROJECT);
        // save sets the saved type on the project object itself.
        assertEquals(Project.ProjectType.COMPACT_PROJECT, original.getProjectType());

        // A plain zip whose project entry is named after the file.
        ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
        try {
            ZipEntry entry = zis.getNextEntry();
            // The entry name is the file name without ".prz" plus PROJECT_ENTRY_EXTENSION.
            assertEquals("plant" + OpenZippedProject.PROJECT_ENTRY_EXTENSION, entry.getName());
        } finally {
            zis.close();
        }

        Project opened = ProjectFileManager.get().open(file);
        assertSameProject(original, opened);
        assertEquals(Project.ProjectType.COMPACT_PROJECT, opened.getProjectType());
        // Only the file name is kept, not the full path.
        assertEquals("plant.prz", ProjectFileManager.get().getLastOpenedFileName());
    }

    @Test
    public void encryptedProjectStartsWithHeaderAndOpens() throws Exception {
        File file = new File(folder.getRoot(), "secret.eprz");
        Project original = project();
        ProjectFileManager.get().save(file, original, null, Project.ProjectType.ENCRYPTED_COMPACT_PROJECT);

        // Encrypted: the file carries the project header, the zip is not readable as such.
        InputStream in = new FileInputStream(file);
        try {
            // The header is read as bytes and decoded as UTF-8 before comparing its start.
            String header = new String(Encryption.readHeader(in), StandardCharsets.UTF_8);
            assertTrue(header, header.startsWith(ProjectFileManager.ENCRYPTION_HEADER));
        } finally {
            in.close();
        }
        ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
        try {
            // The bytes are not a zip stream, so ZipInputStream finds no entry.
            assertNull(zis.getNextEntry());
        } finally {
            zis.close();
        }

        Project opened = ProjectFileManager.get().open(file);
        assertSameProject(original, opened);
        assertEquals(Project.ProjectType.ENCRYPTED_COMPACT_PROJECT, opened.getProjectType());
    }

    @Test
    public void extraFilesOfTheProjectAreKeptBetweenSaveAndOpen() throws Exception {
        File extra = folder.newFile("notes.txt");
        java.nio.file.Files.write(extra.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // Registers notes.txt with the current project's default file manager, so the save packs
        // it in.
        OpenZippedProject.current().getDefaultFileManager().open(new VirtualFile(extra));

        File file = new File(folder.getRoot(), "withfile.prz");
        ProjectFileManager.get().save(file, project(), null, Project.ProjectType.COMPACT_PROJECT);
        // After clear the file list is empty, so any file present later must come from the
        // archive.
        ProjectFileManager.get().clear();
        assertTrue(OpenZippedProject.current().getDefaultFileManager().getFiles().isEmpty());

        ProjectFileManager.get().open(file);
        java.util.List<File> files = OpenZippedProject.current().getDefaultFileManager().getFiles();
        assertEquals(1, files.size());
        // The restored file keeps the content "hello".
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(files.get(0).toPath()), StandardCharsets.UTF_8));
    }

    @Test(expected = IOException.class)
    public void missingFileIsRefused() throws Exception {
        // Opening a file that does not exist raises IOException.
        ProjectFileManager.get().open(new File(folder.getRoot(), "absent.prz"));
    }
}
