/*
 * Runs a full round trip through the project import and save steps. It reads a project from XML,
 * imports a hex file and an XFLT filter file into its single BSW config, and sets an event
 * comment. Then it saves the project as a compact .prz file and opens it again. The test installs
 * a temp-folder application context first and puts back the earlier context and an empty project
 * file manager in `tearDown`, since both are shared across tests.
 */
package com.dradara.esra.winst.importhexfiles;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dradara.data.ApplicationFile;
import com.dradara.data.BSWConfig;
import com.dradara.data.FilterFile;
import com.dradara.data.Project;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.project.FilterFileHandler;
import com.dradara.project.ProjectFileManager;
import com.dradara.project.TempFolderContext;
import com.dradara.project.importproject.ProjectImporter;
import com.dradara.util.MlsString;
import com.dradara.util.io.VirtualFile;

/**
 * Imports a hex file, a filter file and an event comment into a project, saves it as a zipped
 * project and opens it again.
 */
public class ApplicationFileManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The context in force before the test, set only when the test installs its own; `tearDown`
     * restores it.
     */
    private IApplicationContext previous;

    @After
    public void tearDown() {
        // The project file manager is shared, so the project opened here is cleared before the
        // next test.
        ProjectFileManager.get().clear();
        WinstContext.setContext(previous);
    }

    private File write(String name, String content) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void theImportsAreKeptWhenSavedAsZippedProject() throws Exception {
        // The temp context must be installed before the managers and importers run, so their
        // working files land under the JUnit folder.
        previous = TempFolderContext.install(folder.newFolder("temp").getPath());
        // The application file manager instance is created before any import; its return value is
        // not used.
        ApplicationFileManager.getInstance();
        // Board node 3 points at the BSW config with base node 3. That config holds one
        // application and one FMN section with event 17, the event whose comment is set below.
        Project project = ProjectFileManager.readProjectXML(new VirtualFile(write("plant.project", "<project name='Plant'>"
                + "<bswConfig baseNode='3' name='c3'><application name='a' version='1'/>"
                + "<fmnSection id='0'><event id='17' name='Door fault' read='1' write='0'/></fmnSection></bswConfig>"
                + "<hardwareSegment name='A'><board node='3' name='CPU' bswConfig='3'/></hardwareSegment></project>")));
        BSWConfig config = project.getBSWConfigByBaseNodeNumber(3);
        // The hex content ":00000001FF\n" is 1 + 10 + 1 = 12 bytes, which is the size checked
        // after reopening.
        ApplicationFile hex = ApplicationFile.createAppFile(write("TractionApp_v2.hex", ":00000001FF\n").getPath());
        hex.findAndReadInfo();
        ProjectImporter.importApplicationFile(config, hex);
        FilterFile filter = new FilterFile(FilterFileHandler.TYPE_XFLT);
        filter.setFilePath(write("traction.xflt", "<filterFile><variable name='force' address='0x1234' type='UINT16'/></filterFile>").getPath());
        ProjectImporter.importFilterFile(config, filter, false);
        // Event index 0 is event 17, the only event in the config.
        config.getEvents().get(0).setComment(new MlsString(null, "Replace door switch"));

        File saved = new File(folder.getRoot(), "saved.prz");
        // Saving as `COMPACT_PROJECT` bundles the imported files into the .prz, so the checks
        // below read them back from the saved file.
        ProjectFileManager.get().save(saved, project, null, Project.ProjectType.COMPACT_PROJECT);
        Project opened = ProjectFileManager.get().open(saved);

        BSWConfig reread = opened.getBSWConfigByBaseNodeNumber(3);
        // The name is read back without its ".hex" extension.
        assertEquals("TractionApp_v2", reread.getApplicationFeature().getApplicationFile().getName());
        assertEquals(12, reread.getApplicationFeature().getApplicationFile().getSize());
        // `name` is a public field of the channel, read straight from the first variable of the
        // filter file.
        assertEquals("force", reread.getApplicationFeature().getFilterFile().getChannels().get(0).name);
        assertEquals("Replace door switch", reread.getEvents().get(0).getComment());
    }
}
