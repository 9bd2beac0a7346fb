/*
 * Builds a minimal INI text whose CONFIG section holds the working path key, with a space after
 * "=" and the value in quotes. parseActiveConfigName must return the path with the quotes and the
 * space removed; in the Java literal, "C:\\DLG\\C2" is C:\DLG\C2.
 */
package com.dradara.esra.winst.datalog.handler;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class DlgConfigurationFileUtilsTest {

    /** The active configuration is read back from the INI file as activation writes it. */
    @Test
    public void theActiveConfigurationIsReadAsActivationWritesIt() throws Exception {
        String ini = "[CONFIG]\n" + DlgConfigurationFileUtils.CFG_WORKING_PATH_KEY + "= \"C:\\DLG\\C2\"";
        assertEquals("C:\\DLG\\C2", DlgConfigurationFileUtils.parseActiveConfigName(new ByteArrayInputStream(ini.getBytes("UTF-8"))));
    }
}
