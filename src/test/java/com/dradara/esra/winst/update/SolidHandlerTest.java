/*
 * Tests SolidHandler's update check and installer download against UpdateService, a local HTTP
 * server that serves one version folder per release with its installer zip. Each test sets up the
 * licensing context in a temporary folder and sets the installed product version. It then starts
 * the server on a free port and points the winst.update.url property at it. restore undoes the
 * context, the property and the server after each test, and some tests replace the server's answer
 * for a path with fixed JSON through reply.
 */
package com.dradara.esra.winst.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dradara.brick.framework.FrameWorkProperties;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.esra.winst.licensing.LicensingManagerTest;
import com.dradara.util.progress.PhasedProgressAdapter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solid.UpdateService;

public class SolidHandlerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * This is captured when JUnit builds the test object, which happens for each test, so restore
     * puts back the context that was in place before that test.
     */
    private final IApplicationContext previous = WinstContext.getContext();
    private HttpServer server;

    @After
    public void restore() {
        WinstContext.setContext(previous);
        System.clearProperty("winst.update.url");
        server.stop(0);
    }

    /**
     * The update check offers the newest released version of the service, and its installer is
     * the one downloaded.
     */
    @Test
    public void theNewestVersionIsOfferedAndItsInstallerRead() throws Exception {
        final String folder = temp.newFolder("work").getPath();
        LicensingManagerTest.useContext(folder);
        LicensingManager.create();
        FrameWorkProperties.setProductVersion("V1.0.0");
        File versions = temp.newFolder("service");
        // The first folder, V9.2.0, gets the five-byte installer and the later one a single byte,
        // so reading five bytes shows that the newest version's installer was fetched.
        byte[] installer = { 'P', 'K', 3, 4, 42 };
        for (String version : new String[] { "V9.2.0 - 2024.05.02", "V9.1.0 - 2024.03.01" }) {
            File dir = new File(versions, version);
            dir.mkdir();
            // substring(1, 6) turns "V9.2.0 - 2024.05.02" into 9.2.0, which gives the file name
            // ST03A_9.2.0.zip.
            Files.write(new File(dir, "ST03A_" + version.substring(1, 6) + ".zip").toPath(), installer);
            installer = new byte[] { 1 };
        }
        // Port 0 lets the system choose a free port, which is read back from the server's address
        // to build the URL.
        server = new UpdateService(versions, "").start(0);
        System.setProperty("winst.update.url", "http://localhost:" + server.getAddress().getPort() + "/");

        SolidHandler handler = new SolidHandler();
        St03aVersion newest = handler.getNewestSt03aVersion(new PhasedProgressAdapter());
        assertEquals("V9.2.0", newest.getLabel());
        try (InputStream in = handler.readZipFile(newest)) {
            assertArrayEquals(new byte[] { 'P', 'K', 3, 4, 42 }, in.readAllBytes());
        }
        // The size reported for the version matches the five bytes of its installer.
        assertEquals(5, newest.getFileSize());
    }

    /**
     * A newer version whose major number has more digits than the installed one's is offered.
     */
    @Test
    public void aNewerVersionWithALongerNumberIsOffered() throws Exception {
        // The installed V9.2.0 is set against V10.0.0; as text, "10" sorts before "9", so offering
        // V10.0.0 shows the major numbers are not compared as text.
        serve("V9.2.0", "V10.0.0 - 2024.06.01", "V9.1.0 - 2024.03.01");

        St03aVersion newest = new SolidHandler().getNewestSt03aVersion(new PhasedProgressAdapter());
        assertNotNull(newest);
        assertEquals("V10.0.0", newest.getLabel());
    }

    /**
     * A version with the released state among others in its state list is offered, whatever
     * state follows the released one.
     */
    @Test
    public void aVersionReleasedBeforeAnotherStateIsOffered() throws Exception {
        serve("V1.0.0", "V9.2.0 - 2024.05.02");
        // The version's state list holds released followed by archived, and the message announces
        // one page.
        reply("/pck_versions", "{\"response\":{\"message\":\"TOTAL_PAGES:1\",\"result\":{\"items\":{\"package_version_list\":"
                + "[{\"id\":1,\"label\":\"V9.2.0 - 2024.05.02\",\"state_list\":[{\"name\":\"released\"},{\"name\":\"archived\"}]}]}}}}");

        St03aVersion newest = new SolidHandler().getNewestSt03aVersion(new PhasedProgressAdapter());
        assertNotNull(newest);
        assertEquals("V9.2.0", newest.getLabel());
    }

    /**
     * Replies without a message field (no page count) are read as one page: the version is
     * offered and its installer read.
     */
    @Test
    public void repliesWithoutAMessageAreReadAsOnePage() throws Exception {
        serve("V1.0.0", "V9.2.0 - 2024.05.02");
        // There is no message field and so no TOTAL_PAGES count; the file list names the one
        // installer, ST03A_9.2.0.zip.
        reply("/pck_versions", "{\"response\":{\"result\":{\"items\":{\"package_version_list\":"
                + "[{\"id\":1,\"label\":\"V9.2.0 - 2024.05.02\",\"state_list\":[{\"name\":\"released\"}]}]}}}}");
        reply("/pckg_version_files", "{\"response\":{\"result\":{\"items\":{\"file_descriptor_list\":"
                + "[{\"id\":1001,\"fileName\":\"ST03A_9.2.0.zip\"}]}}}}");

        SolidHandler handler = new SolidHandler();
        St03aVersion newest = handler.getNewestSt03aVersion(new PhasedProgressAdapter());
        assertEquals("V9.2.0", newest.getLabel());
        try (InputStream in = handler.readZipFile(newest)) {
            // These are the four bytes that serve writes into every installer.
            assertArrayEquals(new byte[] { 'P', 'K', 3, 4 }, in.readAllBytes());
        }
    }

    /**
     * Starts the stand-in service on the version folders, each with its installer, for a program
     * of the given version.
     */
    private void serve(String productVersion, String... versionFolders) throws Exception {
        LicensingManagerTest.useContext(temp.newFolder("work").getPath());
        LicensingManager.create();
        FrameWorkProperties.setProductVersion(productVersion);
        File versions = temp.newFolder("service");
        for (String version : versionFolders) {
            File dir = new File(versions, version);
            dir.mkdir();
            // The folder name up to its first space, less the leading V, makes the file name:
            // "V10.0.0 - 2024.06.01" gives ST03A_10.0.0.zip.
            Files.write(new File(dir, "ST03A_" + version.substring(1, version.indexOf(' ')) + ".zip").toPath(),
                    new byte[] { 'P', 'K', 3, 4 });
        }
        server = new UpdateService(versions, "").start(0);
        System.setProperty("winst.update.url", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Has the service answer every request below the path with the JSON. */
    private void reply(String path, String json) {
        // HttpServer passes each request to the context with the longest matching path prefix, so
        // this handler takes the requests under path.
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The length is sent before the body, and closing the stream after the write ends the
            // exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
