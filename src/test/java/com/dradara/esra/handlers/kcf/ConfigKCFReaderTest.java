/*
 * Checks ConfigKCFReader on a KCF container written in memory with the kcf chunk classes.
 * configFile builds a root container of a header chunk with two strings, a binary configuration
 * chunk and a frame map chunk, and then writes it out. readHeaderChunk must give back the header
 * strings, and read must extract the configuration into a file while it fills the frame map.
 */
package com.dradara.esra.handlers.kcf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.dradara.data.kcf.BinaryChunk;
import com.dradara.data.kcf.ChunkType;
import com.dradara.data.kcf.ContainerChunk;
import com.dradara.data.kcf.ContainerHeaderChunk;
import com.dradara.data.kcf.StringChunk;

public class ConfigKCFReaderTest {

    private static byte[] configFile(byte[] config) throws IOException {
        ContainerHeaderChunk header = new ContainerHeaderChunk();
        header.setStringValue(StringChunk.StringType.CFG_NAME, "Doors");
        // The comment includes a line break, so the check shows that multi-line strings survive.
        header.setStringValue(StringChunk.StringType.COMMENT, "Door log\nall doors, 10 ms");
        ContainerChunk root = new ContainerChunk(ChunkType.KCF_CHTYPE_CONT);
        root.addChunk(header);
        root.addChunk(new BinaryChunk(ChunkType.KCF_CHTYPE_CONFIG, config));
        // Exactly 24 bytes: an int key 0x181, the int 2 and the two longs 16 and 24, which read
        // returns as the list [16, 24] under key 0x181. ByteBuffer writes big-endian by default.
        ByteBuffer map = ByteBuffer.allocate(24).putInt(0x181).putInt(2).putLong(16).putLong(24);
        root.addChunk(new BinaryChunk(ChunkType.KCF_CHTYPE_FRAME_MAP, map.array()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        root.write(out);
        // The written size must equal the length the container computes for itself.
        assertEquals(root.getLength(), out.size());
        return out.toByteArray();
    }

    @Test
    public void readsHeaderStrings() throws IOException {
        ContainerHeaderChunk h = new ConfigKCFReader().readHeaderChunk(new ByteArrayInputStream(configFile(new byte[] {7})), 1);
        assertEquals("Doors", h.getStringValue(StringChunk.StringType.CFG_NAME));
        assertEquals("Door log\nall doors, 10 ms", h.getStringValue(StringChunk.StringType.COMMENT));
        // With 8 instead of 1 as the second argument, the header name still reads back the same.
        assertEquals("Doors", new ConfigKCFReader().readHeaderChunk(new ByteArrayInputStream(configFile(new byte[] {7})), 8)
                .getStringValue(StringChunk.StringType.CFG_NAME));
    }

    @Test
    public void extractsConfigurationAndFrameMap() throws IOException {
        Map<Integer, List<Long>> frames = new HashMap<>();
        File f = new ConfigKCFReader().read(new ByteArrayInputStream(configFile(new byte[] {1, 2, 3})), frames);
        // read leaves a file behind, which is deleted when the JVM exits.
        f.deleteOnExit();
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(f.toPath()));
        assertEquals(Arrays.asList(16L, 24L), frames.get(0x181));
    }
}
