/*
 * Checks that ConfigFileInfo places CONFIG.KCF inside the folder it is given. A drive path keeps
 * its backslashes as given, while a local path built with File uses the platform separator.
 */
package com.dradara.esra.winst.datalog.logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigFileInfoTest {

    @Test
    public void theConfigurationFileLiesInItsFolder() {
        ConfigFileInfo info = new ConfigFileInfo("A:\\DLG\\CTEST", "CTEST");
        assertEquals("A:\\DLG\\CTEST\\CONFIG.KCF", info.getPath());
        assertEquals("CTEST", info.getFolderName());
        java.io.File local = new java.io.File("offline", "C1");
        assertEquals(new java.io.File(local, "CONFIG.KCF").getPath(), new ConfigFileInfo(local.getPath(), "C1").getPath());
    }
}
