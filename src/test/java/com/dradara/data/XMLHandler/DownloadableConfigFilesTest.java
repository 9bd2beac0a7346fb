/*
 * Checks that a project's downloadable config file entry keeps its menu name, file name,
 * destination path, maximum size, flags and permissions when XMLReader reads it and XMLWriter
 * writes it back. The assertions run on both the first project and the one read again.
 */
package com.dradara.data.XMLHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.dradara.data.DownloadableConfigFile;
import com.dradara.data.Project;
import com.dradara.project.SchemaHandler;

public class DownloadableConfigFilesTest {

    /**
     * One entry with single-quoted attributes; the Java escape gives a single backslash in the
     * destination path.
     */
    private static final String PROJECT = "<project name='Plant'><downloadableConfigFile menuName='Host settings' description='host'"
            + " fileName='host.ini' fileExtension='ini' destinationPath='C:\\ste\\host.ini' maxSize='4096' directory='false'"
            + " allowedFromProjectOnly='true' read='4' write='8'/></project>";

    private static Project read(byte[] content) throws Exception {
        return new XMLReader(new ByteArrayInputStream(content), new SchemaHandler()).readProject();
    }

    @Test
    public void theHostFilesOfAProjectAreReadAndWrittenWithIt() throws Exception {
        Project project = read(PROJECT.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        new XMLWriter(project, Project.ProjectType.XML_PROJECT, new SchemaHandler()).writeXML(written, true);
        for (Project p : new Project[] { project, read(written.toByteArray()) }) {
            DownloadableConfigFile file = p.getDownloadableConfigFiles().get(0);
            // Four fields joined with spaces, so a single comparison covers them all.
            assertEquals("Host settings host.ini C:\\ste\\host.ini 4096", file.getMenuName() + " " + file.getFileName() + " "
                    + file.getDestinationPath() + " " + file.getMaxSize());
            // The entry must be allowed from the project only, must not be a directory, and its
            // write='8' must grant write permission at 8, all checked together.
            assertTrue(file.getAllowedFromProjectOnly() && !file.isIsDirectory() && file.getPermission().isWritePermissionGranted(8));
        }
    }
}
