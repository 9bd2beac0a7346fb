/*
 * Tests FilterFileHandler on several tasks. It reads a plain .xflt filter file from disk with its
 * channel attributes, and parses XML from a stream without expanding an external entity. It also
 * maps board address sizes to address modes and file names to types, and flags addresses too wide
 * for the mode.
 */
package com.dradara.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradara.data.FilterFile;
import com.dradara.data.FilterFileChannel;
import com.dradara.util.DataType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class FilterFileHandlerTest {

    /**
     * Two variables: speed sets every optional attribute, while far sets only name, address and
     * type, and its address 0x00123456 needs more than 16 bits.
     */
    private static final String XML = "<filterFile>"
            + "<variable name=\"speed\" address=\"0x00001234\" type=\"uint16\" factor=\"0.1\" offset=\"2.0\" unit=\"km/h\" permission=\"000000000000000C\"/>"
            + "<variable name=\"far\" address=\"0x00123456\" type=\"sint32\"/>"
            + "</filterFile>";

    @Test
    public void readsTheVariablesOfAPlainFilterFileIntoIt() throws Exception {
        File file = File.createTempFile("filter", ".xflt");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(XML.getBytes(StandardCharsets.UTF_8));
        }
        // The type comes from the file's extension, .xflt here.
        FilterFile filterFile = new FilterFile(FilterFileHandler.getType(file.getPath()));
        filterFile.setFilePath(file.getPath());
        // The 32-bit mode covers both addresses, so no size mismatch is flagged.
        FilterFileHandler.ContainerDataHolder holder = FilterFileHandler.readFilterFile(filterFile, FilterFileHandler.getAddressMode(32));
        assertEquals(FilterFileHandler.TYPE_XFLT, filterFile.getType());
        assertEquals(2, filterFile.getChannels().size());
        FilterFileChannel speed = filterFile.getChannels().get(0);
        assertEquals(0x1234, speed.address);
        assertEquals(DataType.UINT16, speed.type);
        assertEquals(0.1, speed.factor, 1e-9);
        assertTrue(speed.hasFactorSet && speed.hasOffsetSet);
        assertEquals("km/h", speed.unit);
        // The permission text is read as hex, so 000000000000000C gives 12; far has no permission
        // attribute and reads 15.
        assertEquals(12L, speed.permission.getReadPermission());
        assertEquals(15L, filterFile.getChannels().get(1).permission.getReadPermission());
        assertFalse(holder.isSizeMismatch());
    }

    @Test
    public void anEntityThatNamesAnotherFileIsNotReadIntoTheFilterFile() throws Exception {
        File other = File.createTempFile("variable", ".xml");
        other.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(other)) {
            out.write("<variable name=\"outside\" address=\"0x1\"/>".getBytes(StandardCharsets.UTF_8));
        }
        // The DOCTYPE declares an entity naming the other file and uses it inside filterFile; the
        // result must still hold only the two variables of XML and none from the outside file.
        String xml = "<!DOCTYPE filterFile [<!ENTITY more SYSTEM \"" + other.toURI() + "\">]>" + XML.replace("</filterFile>", "&more;</filterFile>");
        assertEquals(2, FilterFileHandler.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), 32).getChannels().size());
    }

    @Test
    public void anAddressBeyondTheBoardsAddressSizeIsAMismatch() throws Exception {
        assertEquals(FilterFileHandler.ADDRESS_MODE_16, FilterFileHandler.getAddressMode(16));
        // A 20-bit size maps to the 24-bit mode.
        assertEquals(FilterFileHandler.ADDRESS_MODE_24, FilterFileHandler.getAddressMode(20));
        // 0x123456 is 1193046, above the 16-bit limit of 65535 but below 2^24, so only the 16-bit
        // mode flags a mismatch.
        assertTrue(FilterFileHandler.parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)), 16).isSizeMismatch());
        assertFalse(FilterFileHandler.parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)), 24).isSizeMismatch());
        assertEquals(FilterFileHandler.TYPE_FLT, FilterFileHandler.getType("a.flt"));
        // The extension is matched regardless of case.
        assertEquals(FilterFileHandler.TYPE_EFLT, FilterFileHandler.getType("a.EFLT"));
    }
}
