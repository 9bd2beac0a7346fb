/*
 * Base of every KCF chunk: write emits the header from the type code and getPayloadLength, then
 * lets the subclass emit the payload. Each subclass must therefore report exactly as many bytes as
 * its writePayload produces.
 */
package com.dradara.data.kcf;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A chunk of a KCF file. On file a chunk is its type code (2 bytes), the length of its payload
 * (4 bytes), both big-endian, and the payload.
 */
public abstract class Chunk {

    /** Bytes in front of the payload: type code and payload length. */
    public static final int HEADER_LENGTH = 6;

    private final ChunkType type;

    protected Chunk(ChunkType type) {
        this.type = type;
    }

    public ChunkType getType() {
        return type;
    }

    /** The length of the payload. */
    protected abstract int getPayloadLength();

    protected abstract void writePayload(DataOutputStream out) throws IOException;

    /** The length of the whole chunk, header included. */
    public int getLength() {
        return HEADER_LENGTH + getPayloadLength();
    }

    public void write(OutputStream os) throws IOException {
        DataOutputStream out = new DataOutputStream(os);
        // writeShort keeps only the low 16 bits of the code, and writeInt writes the length
        // big-endian, e.g. a 10-byte payload gives 00 00 00 0A.
        out.writeShort(type.getCode());
        out.writeInt(getPayloadLength());
        writePayload(out);
        // Flushing pushes the buffered bytes on to the given stream, which is not closed here.
        out.flush();
    }
}
