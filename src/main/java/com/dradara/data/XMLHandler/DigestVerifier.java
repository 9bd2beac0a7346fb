/*
 * Builds and checks the digest line at the head of a saved project file. The stream must be read
 * in this order: getDigest first consumes the first line, then isValidDigest reads the remaining
 * bytes of the same stream and compares their hash. Calling them the other way round, or on
 * separate streams, hashes the wrong bytes.
 */
package com.dradara.data.XMLHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digest that guards a saved project file against changes. The file starts with a line
 * "&lt;!--digest:HEX--&gt;" that holds the SHA-256 of everything after that line.
 */
public class DigestVerifier {

    private static final String PREFIX = "<!--digest:";
    private static final String SUFFIX = "-->";

    /** The digest line for the content. */
    public static String createDigestLine(byte[] content) {
        // Lower-case hex hash followed by "\n", the only separator that getDigest looks for.
        return PREFIX + hash(content) + SUFFIX + "\n";
    }

    /**
     * Reads the first line of the stream and returns the digest it holds, or null when the file
     * has no digest line. The stream is left just after that line.
     */
    public static String getDigest(InputStream is) throws IOException, XMLReaderException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        // Reads byte by byte so that nothing after the newline is consumed; the bytes after it are
        // the ones isValidDigest must hash.
        while ((c = is.read()) != -1 && c != '\n') {
            line.write(c);
        }
        // Only a stream with no bytes at all is an error; a first line that is not a digest gives
        // null.
        if (c == -1 && line.size() == 0) {
            throw new XMLReaderException("The project file is empty", null);
        }
        // trim also removes a "\r" left before the newline.
        String s = new String(line.toByteArray(), StandardCharsets.UTF_8).trim();
        return s.startsWith(PREFIX) && s.endsWith(SUFFIX) ? s.substring(PREFIX.length(), s.length() - SUFFIX.length()) : null;
    }

    /** Reads the rest of the stream and tells whether its digest is the given one. */
    public static boolean isValidDigest(String digest, InputStream is) throws IOException {
        // A file without a digest line never validates.
        if (digest == null) {
            return false;
        }
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        byte[] buff = new byte[8192];
        int n;
        while ((n = is.read(buff)) > 0) {
            rest.write(buff, 0, n);
        }
        // The comparison ignores case, so an upper-case hex digest also matches.
        return digest.equalsIgnoreCase(hash(rest.toByteArray()));
    }

    private static String hash(byte[] content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(content)) {
                // b & 0xFF turns the signed byte into 0 to 255, so byte -1 gives "ff". %02x pads
                // 10 to "0a", so the result is always 64 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
