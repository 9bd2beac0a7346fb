/*
 * Reads and writes the program's encrypted container: a "KBE1" marker, a 4-byte big-endian header
 * length, the plain header bytes, a 16-byte random initialisation vector, and then the
 * AES/CBC/PKCS5Padding ciphertext of the content. encrypt writes all parts in that order. decrypt
 * and the readHeader variants share readHeaderBytes to check the marker and read past the header.
 * decrypt then reads the vector and deciphers the rest.
 */
package com.dradara.crypto;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The program's encrypted file format: the marker "KBE1", the length and the bytes of a
 * plain header, a random initialisation vector and the AES/CBC encrypted content. The
 * header holds lines of text separated by '\n', e.g. the version and the name of the
 * content, so that they can be read without decrypting.
 */
public class Encryption {

	private static final byte[] MARKER = "KBE1".getBytes(StandardCharsets.US_ASCII);
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	/**
	 * 1 << 20 bytes, 1 MiB. A longer stated length is refused before any array is allocated.
	 */
	private static final int MAX_HEADER_LENGTH = 1 << 20;

	private static SecretKeySpec key() throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(MARKER);
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	public static void encrypt(InputStream in, OutputStream out, String header) throws IOException {
		// The header text is stored as UTF-8, and readHeaderFromStream reads it back as UTF-8.
		encrypt(in, out, header.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes the content of in, encrypted, with the header to out; out is closed.
	 */
	public static void encrypt(InputStream in, OutputStream out, byte[] header) throws IOException {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh vector for every call, so the same content written twice gives different
			// ciphertext.
			new SecureRandom().nextBytes(iv);
			DataOutputStream data = new DataOutputStream(out);
			data.write(MARKER);
			data.writeInt(header.length);
			data.write(header);
			data.write(iv);
			// The plain part is flushed to out before the cipher stream wraps out, so it lands
			// ahead of the ciphertext.
			data.flush();
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			// Closing the cipher stream writes the final padded block and also closes out. Without
			// the close, the last block would be missing and decrypt would fail.
			try (CipherOutputStream cos = new CipherOutputStream(out, cipher)) {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) >= 0) {
					cos.write(buffer, 0, read);
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Writes the decrypted content of in to out; out stays open.
	 */
	public static void decrypt(InputStream in, OutputStream out) throws IOException {
		DataInputStream data = new DataInputStream(in);
		// A stream that is too short or lacks the marker is refused here. A bad header length
		// throws from readHeaderBytes instead.
		if (readHeaderBytes(data) == null) {
			throw new IOException("Not an encrypted file");
		}
		byte[] iv = new byte[IV_LENGTH];
		// readFully throws EOFException when fewer than 16 bytes follow the header.
		data.readFully(iv);
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(iv));
			byte[] buffer = new byte[8192];
			int read;
			while ((read = data.read(buffer)) >= 0) {
				byte[] part = cipher.update(buffer, 0, read);
				// update returns null while less than a whole block has built up; those bytes come
				// out with a later call or doFinal.
				if (part != null) {
					out.write(part);
				}
			}
			// doFinal writes the last block and strips the padding. Truncated or altered
			// ciphertext usually makes it throw, which becomes the IOException below after part of
			// the content may already have been written to out.
			out.write(cipher.doFinal());
			out.flush();
		} catch (GeneralSecurityException e) {
			throw new IOException("The content cannot be decrypted", e);
		}
	}

	/**
	 * @return the header, null when the stream does not begin with the marker
	 */
	private static byte[] readHeaderBytes(DataInputStream data) throws IOException {
		byte[] marker = new byte[MARKER.length];
		try {
			// Fewer than four bytes means the stream cannot be an encrypted file, so null is
			// returned rather than an error.
			data.readFully(marker);
		} catch (EOFException e) {
			return null;
		}
		if (!Arrays.equals(marker, MARKER)) {
			return null;
		}
		int length = data.readInt();
		// Example: a stated length of -1, or of 2,097,152, throws here; 0 is allowed and gives an
		// empty header.
		if (length < 0 || length > MAX_HEADER_LENGTH) {
			throw new IOException("Invalid header length " + length);
		}
		byte[] header = new byte[length];
		data.readFully(header);
		return header;
	}

	/**
	 * @return the plain header of the encrypted content
	 */
	public static byte[] readHeader(InputStream in) throws IOException {
		// Unlike readHeaderFromStream, a missing marker is an error here, and the raw bytes are
		// returned undecoded.
		byte[] header = readHeaderBytes(new DataInputStream(in));
		if (header == null) {
			throw new IOException("Not an encrypted file");
		}
		return header;
	}

	/**
	 * @return the lines of the header of the encrypted file, none when it is not one
	 */
	public static String[] readHeader(String filePath) throws IOException {
		// The file is closed when reading ends, even when it throws; only the start of the file is
		// read.
		try (InputStream in = new FileInputStream(filePath)) {
			return readHeaderFromStream(in);
		}
	}

	/**
	 * @return the lines of the header at the stream's position, none when there is no
	 *         encrypted content there
	 */
	public static String[] readHeaderFromStream(InputStream in) throws IOException {
		byte[] header = readHeaderBytes(new DataInputStream(in));
		// A stream that is not encrypted, or a header of zero bytes, both give an empty array. A
		// bad header length still throws.
		if (header == null || header.length == 0) {
			return new String[0];
		}
		// String.split drops trailing empty strings, so "a\nb\n" gives two lines, "a" and "b".
		return new String(header, StandardCharsets.UTF_8).split("\n");
	}
}
