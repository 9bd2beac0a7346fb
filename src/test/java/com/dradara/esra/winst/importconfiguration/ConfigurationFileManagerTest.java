/*
 * Tests that the configuration manager opens an encrypted measurement configuration whose header
 * holds only a version. The file is encrypted into a temp folder, then opened through the shared
 * manager, and then looked up by path. The manager is a single shared instance, so each test ends
 * its opening in `tearDown`.
 */
package com.dradara.esra.winst.importconfiguration;

import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dradara.crypto.Encryption;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.util.io.VirtualFile;

/**
 * A project's measurement configurations are read when the project opens.
 */
public class ConfigurationFileManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The manager is a process-wide singleton, so an opening left started here would carry
        // into the next test.
        ConfigurationFileManager.getInstance().canceledOpening();
    }

    @Test
    public void aConfigurationWhoseHeaderHoldsOnlyTheVersionIsOpened() throws Exception {
        File emc = new File(folder.getRoot(), "brake." + ESRAFileTypes.EMC_V2.getExtension());
        // Encrypts the plain text "config" with the single header value "V2", with nothing else in
        // the header. The stream passed to `encrypt` is not closed here.
        Encryption.encrypt(new ByteArrayInputStream("config".getBytes("UTF-8")), new FileOutputStream(emc), "V2");
        ConfigurationFileManager manager = ConfigurationFileManager.getInstance();
        // `startOpening` comes before `open`; the file is then found by the path it was opened
        // from.
        manager.startOpening();
        manager.open(new VirtualFile(emc));
        assertNotNull(manager.findFile(emc.getPath()));
    }
}
