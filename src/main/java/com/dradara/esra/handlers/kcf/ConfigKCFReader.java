/*
 * Parses a KCF file as a tree of chunks, each an unsigned 16-bit type code, a 32-bit big-endian
 * length and that many payload bytes. Container, program and header chunks hold further chunks in
 * their payload. String chunks hold a one-byte string type and UTF-8 text, and all others keep raw
 * bytes. Every public method first reads the whole root chunk and fails unless it is a container.
 * read then copies the configuration chunk into a temporary file and decodes the optional frame
 * map.
 */
package com.dradara.esra.handlers.kcf;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.dradara.data.kcf.BinaryChunk;
import com.dradara.data.kcf.Chunk;
import com.dradara.data.kcf.ChunkType;
import com.dradara.data.kcf.ContainerChunk;
import com.dradara.data.kcf.ContainerHeaderChunk;
import com.dradara.data.kcf.StringChunk;

/**
 * Reads KCF configuration files as ConfigKCFWriter writes them: a container that holds a header
 * with name and comment, the configuration itself and the addresses of the logged CAN frames.
 */
public class ConfigKCFReader {

    /** Reads one chunk, and the chunks inside it for containers and headers. */
    private Chunk readChunk(DataInputStream in) throws IOException {
        // The header is six bytes. For example, after the code, the bytes 00 00 00 0A give length
        // 10, so the next ten bytes are the payload.
        int code = in.readUnsignedShort();
        int length = in.readInt();
        byte[] payload = new byte[length];
        // readFully waits for the whole payload and throws EOFException when the stream ends
        // first.
        in.readFully(payload);
        ChunkType type = ChunkType.getByCode(code);
        if (type == ChunkType.KCF_CHTYPE_CONT || type == ChunkType.KCF_CHTYPE_PROG || type == ChunkType.KCF_CHTYPE_HEADER) {
            ContainerChunk c = type == ChunkType.KCF_CHTYPE_HEADER ? new ContainerHeaderChunk() : new ContainerChunk(type);
            // Sub-chunks are parsed from the payload alone, so a nested chunk cannot read past its
            // parent's length.
            DataInputStream sub = new DataInputStream(new java.io.ByteArrayInputStream(payload));
            // available() on a byte array stream is the exact count of bytes left, so the loop
            // stops exactly at the payload's end.
            while (sub.available() > 0) {
                c.addChunk(readChunk(sub));
            }
            return c;
        }
        if (type == ChunkType.KCF_CHTYPE_STRING) {
            // The first payload byte picks the string type; the text is the rest, from offset 1.
            return new StringChunk(StringChunk.StringType.getByCode(payload[0]),
                    new String(payload, 1, payload.length - 1, java.nio.charset.StandardCharsets.UTF_8));
        }
        // Every other type, the configuration and frame map among them, keeps its raw payload.
        return new BinaryChunk(type, payload);
    }

    private ContainerChunk readRoot(InputStream in) throws IOException {
        Chunk root = readChunk(new DataInputStream(in));
        // A file whose first chunk is a string or binary chunk is rejected here.
        if (!(root instanceof ContainerChunk)) {
            throw new IOException("Not a KCF container");
        }
        return (ContainerChunk) root;
    }

    /**
     * The header of the file's container, null when it has none.
     *
     * @param level the licence level of the reading function; the header reads alike at every level
     */
    public ContainerHeaderChunk readHeaderChunk(InputStream in, int level) throws IOException {
        return (ContainerHeaderChunk) readRoot(in).getChunk(ChunkType.KCF_CHTYPE_HEADER);
    }

    /** The whole container of the file, to be copied as the system target file. */
    public ContainerChunk readChunkForSysTGT(InputStream in) throws IOException {
        return readRoot(in);
    }

    /**
     * Writes the configuration that the file holds to a temporary file and returns it. When a
     * map is given, it is filled with the addresses logged for each CAN frame ID.
     */
    public File read(InputStream in, Map<Integer, List<Long>> frameIdToAddressList) throws IOException {
        ContainerChunk root = readRoot(in);
        BinaryChunk config = (BinaryChunk) root.getChunk(ChunkType.KCF_CHTYPE_CONFIG);
        if (config == null) {
            throw new IOException("The KCF file holds no configuration");
        }
        // The temporary file is left in place for the caller; DataLogFileHandler.openContent marks
        // it for deletion on exit.
        File file = File.createTempFile("config", ".tmp");
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(config.getPayload());
        }
        BinaryChunk map = (BinaryChunk) root.getChunk(ChunkType.KCF_CHTYPE_FRAME_MAP);
        // Without a map chunk, or when no map is passed, the map is left untouched and only the
        // file is returned.
        if (frameIdToAddressList != null && map != null) {
            ByteBuffer b = ByteBuffer.wrap(map.getPayload());
            // Each entry is a 4-byte frame ID, a 4-byte count and that many 8-byte addresses. For
            // example, 00 00 01 00 and 00 00 00 01 followed by one long make frame 256 with one
            // address, 16 bytes in all. Fewer than 8 bytes left ends the loop, so trailing bytes
            // are ignored.
            while (b.remaining() >= 8) {
                int frameId = b.getInt();
                int count = b.getInt();
                List<Long> addresses = new ArrayList<Long>();
                for (int i = 0; i < count; i++) {
                    addresses.add(b.getLong());
                }
                // A frame ID that appears twice keeps the list of its last entry.
                frameIdToAddressList.put(frameId, addresses);
            }
        }
        return file;
    }
}
