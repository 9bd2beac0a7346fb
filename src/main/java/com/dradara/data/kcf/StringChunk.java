/*
 * Encodes the header text as UTF-8 once, at construction, and decodes it again on each getValue.
 * The payload is the kind's code byte followed by those bytes, with no terminator and no length of
 * its own, so the chunk header's length is what bounds the text.
 */
package com.dradara.data.kcf;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A string of a KCF header: its kind (1 byte) followed by the text in UTF-8.
 */
public class StringChunk extends Chunk {

    /** The kinds of header string, with the code stored for each. */
    public enum StringType {
        CFG_NAME(1),
        COMMENT(2);

        private final int code;

        StringType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * A code with no matching kind gives null.
         */
        public static StringType getByCode(int code) {
            for (StringType t : values()) {
                if (t.code == code) {
                    return t;
                }
            }
            return null;
        }
    }

    private final StringType stringType;
    private final byte[] value;

    public StringChunk(StringType stringType, String value) {
        super(ChunkType.KCF_CHTYPE_STRING);
        this.stringType = stringType;
        // Encoding up front fixes the byte length, e.g. "é" takes two bytes, so getPayloadLength
        // reports 1 + 2 = 3; a null value throws NullPointerException here.
        this.value = value.getBytes(StandardCharsets.UTF_8);
    }

    public StringType getStringType() {
        return stringType;
    }

    public String getValue() {
        return new String(value, StandardCharsets.UTF_8);
    }

    @Override
    protected int getPayloadLength() {
        return 1 + value.length;
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        // writeByte keeps only the low 8 bits of the code.
        out.writeByte(stringType.getCode());
        out.write(value);
    }
}
