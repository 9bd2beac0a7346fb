package com.dradara.esra.winst.dlg.channelselection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MeasurementConfigurationTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A custom file that is gone was left out of the archive without a word, as if the export had succeeded. */
    @Test(expected = FileNotFoundException.class)
    public void aMissingCustomFileFailsTheExport() throws Exception {
        MeasurementConfiguration configuration = MeasurementConfiguration.createForLevel(0);
        configuration.putCustomFile("notes.txt", new File(temp.getRoot(), "notes.txt"));
        configuration.writeCustomFilesToZip(new ZipOutputStream(new ByteArrayOutputStream()));
    }
}
