/*
 * Runs a local update service over a folder of released versions and checks that SolidHandler,
 * pointed at it through the winst.update.url property, offers the newest version and downloads
 * that version's installer. The test swaps in an application context on a temporary work folder,
 * so the context, the property and the server are put back or stopped after each test.
 */
package com.dradara.esra.winst.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dradara.brick.framework.FrameWorkProperties;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.esra.winst.licensing.LicensingManagerTest;
import com.dradara.util.progress.PhasedProgressAdapter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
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
     * Taken when the test object is built, before the test changes the context, so restore can put
     * it back.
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
        // The licensing manager is created on the work folder context before any handler call.
        LicensingManagerTest.useContext(folder);
        LicensingManager.create();
        FrameWorkProperties.setProductVersion("V1.0.0");
        File versions = temp.newFolder("service");
        byte[] installer = { 'P', 'K', 3, 4, 42 };
        // One folder per version, named with label and date; substring(1, 6) takes the number, so
        // V9.2.0 gets ST03A_9.2.0.zip holding the five-byte installer, and V9.1.0 gets a one-byte
        // file, so the bytes read show which one was downloaded.
        for (String version : new String[] { "V9.2.0 - 2024.05.02", "V9.1.0 - 2024.03.01" }) {
            File dir = new File(versions, version);
            dir.mkdir();
            Files.write(new File(dir, "ST03A_" + version.substring(1, 6) + ".zip").toPath(), installer);
            installer = new byte[] { 1 };
        }
        server = new UpdateService(versions, "").start(0);
        // The URL carries the port the server actually listens on.
        System.setProperty("winst.update.url", "http://localhost:" + server.getAddress().getPort() + "/");

        SolidHandler handler = new SolidHandler();
        St03aVersion newest = handler.getNewestSt03aVersion(new PhasedProgressAdapter());
        // The newest label is V9.2.0 although it is only one of two folders, and its download
        // yields the five bytes that also give the file size 5.
        assertEquals("V9.2.0", newest.getLabel());
        try (InputStream in = handler.readZipFile(newest)) {
            assertArrayEquals(new byte[] { 'P', 'K', 3, 4, 42 }, in.readAllBytes());
        }
        assertEquals(5, newest.getFileSize());
    }
}
