/*
 * Checks MpzManager end to end against real files in a JUnit temporary folder. Compact projects,
 * plain and encrypted, are saved through ProjectFileManager, then bundled into a multiple project,
 * saved, reopened, exported and removed. Each test runs under the temp-folder context from
 * TempFolderContext, which is installed before the test and restored after it. The
 * ProjectFileManager from get() is cleared afterwards, so nothing one test opened or saved is left
 * for the next.
 */
package com.dradara.project.mpz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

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
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.project.exception.ProjectException;
import com.dradara.project.ProjectFileManager;
import com.dradara.project.TempFolderContext;
import com.dradara.util.MlsString;

/**
 * Builds multiple project files from compact ones, opens them again and exports subprojects.
 */
public class MpzManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IApplicationContext previous;

    @Before
    public void setUp() throws Exception {
        // newFolder creates a fresh temp sub-folder for each test; the previous context is kept so
        // that tearDown can restore it.
        previous = TempFolderContext.install(folder.newFolder("temp").getPath());
    }

    @After
    public void tearDown() {
        // The manager is cleared before the context goes back, so nothing a test opened or saved
        // stays behind for the next one.
        ProjectFileManager.get().clear();
        WinstContext.setContext(previous);
    }

    private static CatalogInfo catalog(String name) {
        // Both texts of the catalog entry come from the name: "line1.prz" gives "line1.prz" and
        // "STN-line1.prz".
        return new CatalogInfo(new MlsString(null, name), new MlsString(null, "STN-" + name));
    }

    /** Saves a project with boards at the nodes. */
    private File compactProject(String fileName, Project.ProjectType type, int... nodes) throws Exception {
        // The project is built as an XML project; the type passed to save decides how the file is
        // written. Its unique id is "uid-" plus the file name, which the export test checks.
        Project p = new Project(null, Project.ProjectType.XML_PROJECT, catalog(fileName), "uid-" + fileName, "c",
                ProjectHwType.ESRA_HW);
        HardwareSegment segment = new HardwareSegment("segment", null);
        for (int node : nodes) {
            // Each node number becomes one board of the single segment, so nodes 1 and 4 give two
            // boards, which addProject later reports as node numbers [1, 4].
            segment.addBoard(new Board(node, catalog("board" + node)), -1);
        }
        p.addHardwareSegment(segment);
        File file = new File(folder.getRoot(), fileName);
        // Extension and type go together in these tests: .prz with COMPACT_PROJECT and .eprz with
        // ENCRYPTED_COMPACT_PROJECT.
        ProjectFileManager.get().save(file, p, null, type);
        return file;
    }

    @Test
    public void subprojectsSurviveSaveAndOpen() throws Exception {
        File plain = compactProject("line1.prz", Project.ProjectType.COMPACT_PROJECT, 1, 4);
        File secret = compactProject("line2.eprz", Project.ProjectType.ENCRYPTED_COMPACT_PROJECT, 7);

        String mpzPath = new File(folder.getRoot(), "plant.empz").getPath();
        MpzManager manager = MpzManager.createNew(mpzPath);
        // The returned ProjectInfo takes its name from the file name without extension and its
        // node numbers from the boards.
        ProjectInfo first = manager.addProject(plain);
        manager.addProject(secret);
        assertEquals("line1", first.getName());
        assertEquals(Arrays.asList(1, 4), first.getNodeNumbers());
        // The description is set on the returned info before saving and must come back after
        // reopening, so changes to this object reach what save writes.
        first.setDescription("first line");
        manager.save(mpzPath, "two lines");

        // .empz is written encrypted with the project header.
        InputStream in = new FileInputStream(mpzPath);
        try {
            assertTrue(new String(Encryption.readHeader(in), StandardCharsets.UTF_8)
                    .startsWith(ProjectFileManager.ENCRYPTION_HEADER));
        } finally {
            in.close();
        }

        // Reopening must list both sub-projects, the encrypted one included, in the order they
        // were added, each with its own description and nodes.
        MpzManager opened = MpzManager.open(mpzPath, null);
        List<ProjectInfo> infos = opened.getMpzInfo().getProjectInfos();
        assertEquals(2, infos.size());
        assertEquals("line1", infos.get(0).getName());
        assertEquals("first line", infos.get(0).getDescription());
        assertEquals(Arrays.asList(1, 4), infos.get(0).getNodeNumbers());
        assertEquals("line2", infos.get(1).getName());
        assertEquals(Arrays.asList(7), infos.get(1).getNodeNumbers());
        assertTrue(opened.getMpzInfo().hasEncryptedProject());
        // After opening, every sub-project must exist as an extracted file.
        for (File f : opened.getPrzFiles()) {
            assertTrue(f.getPath(), f.isFile());
        }
    }

    @Test
    public void exportDecryptsAnEncryptedSubproject() throws Exception {
        File secret = compactProject("secret.eprz", Project.ProjectType.ENCRYPTED_COMPACT_PROJECT, 2, 3);
        MpzManager manager = MpzManager.createNew(new File(folder.getRoot(), "x.mpz").getPath());
        ProjectInfo info = manager.addProject(secret);

        File exported = new File(folder.getRoot(), "exported.prz");
        // The export target must open through ProjectFileManager under the .prz name, with the
        // original unique id and both boards (nodes 2 and 3).
        manager.export(info, exported);
        Project project = ProjectFileManager.get().open(exported);
        assertEquals("uid-secret.eprz", project.getUniqueID());
        assertEquals(2, project.getBoards().size());

        File xml = new File(folder.getRoot(), "exported.xml");
        // exportIntoProject writes the same sub-project to an .xml target, which opens with the
        // same unique id.
        manager.exportIntoProject(info, xml);
        assertEquals("uid-secret.eprz", ProjectFileManager.get().open(xml).getUniqueID());
    }

    @Test
    public void removedSubprojectIsDropped() throws Exception {
        MpzManager manager = MpzManager.createNew(new File(folder.getRoot(), "y.mpz").getPath());
        ProjectInfo info = manager.addProject(compactProject("one.prz", Project.ProjectType.COMPACT_PROJECT, 5));
        // getFilePath names the file the manager holds for the sub-project. removeProject must
        // delete that file as well as drop the info.
        File copy = new File(info.getFilePath());
        assertTrue(copy.isFile());
        manager.removeProject(info);
        assertTrue(manager.getMpzInfo().getProjectInfos().isEmpty());
        assertFalse(copy.exists());
    }

    @Test(expected = ProjectException.class)
    public void emptyMultipleProjectIsNotSaved() throws Exception {
        String path = new File(folder.getRoot(), "empty.mpz").getPath();
        // A multiple project with no sub-project must be refused by save with a ProjectException.
        MpzManager.createNew(path).save(path, "nothing");
    }
}
