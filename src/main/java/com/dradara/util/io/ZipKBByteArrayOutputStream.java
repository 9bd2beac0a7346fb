package com.dradara.util.io;

/**
 * Byte array output stream for content that is written into a zip afterwards.
 */
public class ZipKBByteArrayOutputStream extends KBByteArrayOutputStream {
}
