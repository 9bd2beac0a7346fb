/*
 * Checks DigestVerifier. createDigestLine makes a line to put before the content. getDigest reads
 * the digest from the first line of a stream and leaves the stream at the content. isValidDigest
 * checks the rest of that same stream against the digest. The two calls share one stream, so
 * getDigest must come first.
 */
package com.dradara.data.XMLHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class DigestVerifierTest {

    private static InputStream stream(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void digestLineGuardsContent() throws Exception {
        String xml = "<project type=\"XML_PROJECT\"/>\n";
        String line = DigestVerifier.createDigestLine(xml.getBytes(StandardCharsets.UTF_8));
        InputStream is = stream(line + xml);
        String digest = DigestVerifier.getDigest(is);
        assertEquals(64, digest.length());
        // Validation reads what getDigest left in the stream, which is the content after the
        // digest line.
        assertTrue(DigestVerifier.isValidDigest(digest, is));

        // The same digest line in front of content with one word changed must fail validation.
        InputStream changed = stream(line + xml.replace("XML", "DOS"));
        assertFalse(DigestVerifier.isValidDigest(DigestVerifier.getDigest(changed), changed));
    }

    @Test
    public void fileWithoutDigest() throws Exception {
        // Content without a digest line gives null, and a null digest does not validate even over
        // empty content.
        assertNull(DigestVerifier.getDigest(stream("<project/>\n")));
        assertFalse(DigestVerifier.isValidDigest(null, stream("")));
    }

    @Test(expected = XMLReaderException.class)
    public void emptyFile() throws Exception {
        // An empty stream has no first line at all and throws XMLReaderException rather than
        // returning null.
        DigestVerifier.getDigest(stream(""));
    }
}
