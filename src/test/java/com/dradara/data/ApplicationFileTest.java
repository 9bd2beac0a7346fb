/*
 * Exercises ApplicationFile. The factory picks the subtype and AppFileType from the path's
 * extension. findAndReadInfo reads a file from disk and fills in name and size, plus version, STN
 * number, description and creation date for HEX content. readApplicationFile reads a VirtualFile
 * with or without that info. The TemporaryFolder rule gives each test fresh files and removes them
 * afterwards.
 */
package com.dradara.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradara.util.io.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplicationFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void kindFollowsExtension() {
        // The type follows the extension alone, whatever the directory and with the extension in
        // upper case; an unknown extension gives Unknown rather than null.
        assertEquals(ApplicationFile.AppFileType.HexFile, ApplicationFile.AppFileType.getByValue("C:\\fw\\APP01.HEX"));
        assertEquals(ApplicationFile.AppFileType.Unknown, ApplicationFile.AppFileType.getByValue("app.bin"));
        // An .s3b path yields the S3bAppFile subtype.
        assertTrue(ApplicationFile.createAppFile("x/CB12A.s3b") instanceof S3bAppFile);
    }

    @Test
    public void readsContentAndNamesAfterFile() throws IOException {
        File f = tmp.newFile("brake_app.kcf");
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        ApplicationFile a = ApplicationFile.createAppFile(f.getPath());
        a.findAndReadInfo();
        // The name is the file name without its extension, and the size is the byte count: three
        // bytes written give 3.
        assertEquals("brake_app", a.getName());
        assertEquals(3, a.getSize());
        assertTrue(a.isValid());
    }

    @Test(expected = IOException.class)
    public void missingFileCannotBeRead() throws IOException {
        ApplicationFile a = ApplicationFile.createAppFile(new File(tmp.getRoot(), "none.hex").getPath());
        // For a file that does not exist, isValid is already false before reading, and
        // findAndReadInfo then throws IOException.
        assertFalse(a.isValid());
        a.findAndReadInfo();
    }

    @Test
    public void readsVirtualFileWithOrWithoutInfo() throws IOException {
        // Created by type with an empty path, so all content comes from the VirtualFile passed
        // next.
        ApplicationFile withInfo = ApplicationFile.createAppFile(ApplicationFile.AppFileType.HexFile, "");
        withInfo.readApplicationFile(new VirtualFile(null, "door_ctrl.hex", new byte[] {4, 5}), true);
        assertEquals("door_ctrl", withInfo.getName());
        assertEquals(2, withInfo.getSize());
        ApplicationFile contentOnly = ApplicationFile.createAppFile(ApplicationFile.AppFileType.HexFile, "");
        contentOnly.readApplicationFile(new VirtualFile(null, "door_ctrl.hex", new byte[] {4, 5}), false);
        // With the flag false only the content is read: the name stays null while the file still
        // counts as valid.
        assertNull(contentOnly.getName());
        assertTrue(contentOnly.isValid());
    }

    @Test
    public void hexFileCarriesItsApplicationInfo() throws IOException {
        File f = tmp.newFile("TRACTA.hex");
        // Intel HEX records whose data carries the text the assertions below expect; the last line
        // is the end-of-file record.
        Files.write(f.toPath(), (":100000005452414354412056322E362E3020415016\n:100010005041313230322030312E31322E323620C2\n"
                + ":100020005472616374696F6E20636F6E74726F6C6B\n:020030000D0AB7\n:00000001FF\n").getBytes("US-ASCII"));
        ApplicationFile a = ApplicationFile.createAppFile(f.getPath());
        a.findAndReadInfo();
        assertEquals("TRACTA", a.getName());
        assertEquals("2.6.0", a.getVersion());
        assertEquals("APPA1202", a.getStnNumber());
        assertEquals("Traction control", a.getDescription());
        assertEquals("2026-12-01", new java.text.SimpleDateFormat("yyyy-MM-dd").format(a.getCreationDate()));
        // The type read from the file must allow download over an Ethernet device for the short
        // value 12.
        assertTrue(com.dradara.esra.service.swi.SwiUtil.canBeDownloaded(a.getType(), com.dradara.esra.comm.DEVICE_TYPE.ETHERNET, (short) 12));
    }
}
