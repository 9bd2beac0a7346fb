/*
 * Round-trips content through Encryption. encrypt writes a header ahead of the encrypted body.
 * decrypt restores the original bytes. readHeaderFromStream returns that header split at its
 * newline without decrypting anything. Content with no header, or with its end cut off, must fail
 * with IOException. The private encrypt helper collects the output in memory so each test works on
 * a plain byte array.
 */
package com.dradara.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class EncryptionTest {

	private static byte[] encrypt(byte[] content, String header) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Encryption.encrypt(new ByteArrayInputStream(content), out, header);
		return out.toByteArray();
	}

	@Test
	public void decryptGivesTheContentBack() throws IOException {
		byte[] content = new byte[20000];
		for (int i = 0; i < content.length; i++) {
			// Because 31 is odd, the byte values run through all 256 values every 256 positions,
			// so the 20000 bytes span many blocks of varied data.
			content[i] = (byte) (i * 31);
		}
		byte[] encrypted = encrypt(content, "1.0\nproject");
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		Encryption.decrypt(new ByteArrayInputStream(encrypted), plain);
		assertArrayEquals(content, plain.toByteArray());
	}

	@Test
	public void headerIsReadableWithoutDecrypting() throws IOException {
		byte[] encrypted = encrypt("secret".getBytes(StandardCharsets.UTF_8), "2.3\nname.xml");
		// The header "2.3\nname.xml" comes back as two elements, split at the newline.
		assertArrayEquals(new String[] { "2.3", "name.xml" },
				Encryption.readHeaderFromStream(new ByteArrayInputStream(encrypted)));
	}

	@Test
	public void plainContentHasNoHeaderAndCannotBeDecrypted() throws IOException {
		byte[] plain = "<xml/>".getBytes(StandardCharsets.UTF_8);
		// Plain XML gives an empty array, not null and not an exception.
		assertEquals(0, Encryption.readHeaderFromStream(new ByteArrayInputStream(plain)).length);
		try {
			Encryption.decrypt(new ByteArrayInputStream(plain), new ByteArrayOutputStream());
			fail("plain content was decrypted");
		} catch (IOException expected) {
			// not an encrypted file
		}
	}

	@Test(expected = IOException.class)
	public void damagedContentIsRejected() throws IOException {
		byte[] encrypted = encrypt("some content that fills a block".getBytes(StandardCharsets.UTF_8), "h");
		// Cutting three bytes off the end damages the encrypted body, and decrypt must report that
		// as IOException.
		byte[] damaged = java.util.Arrays.copyOf(encrypted, encrypted.length - 3);
		Encryption.decrypt(new ByteArrayInputStream(damaged), new ByteArrayOutputStream());
	}
}
