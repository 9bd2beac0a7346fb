/*
 * Encrypts and decrypts byte arrays with AES under a key derived from a password. The key is fixed
 * in the constructor. Each call builds its own `Cipher`, so no cipher state passes between calls.
 */
package com.dradara.esra.winst;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher whose key is derived from a password, for files that the program
 * keeps encrypted.
 */
public class PasswordCipher {

	private final SecretKeySpec key;

	public PasswordCipher(String password) {
		try {
			// `String.valueOf` turns a null password into the text "null", so the constructor does
			// not throw on null. The SHA-256 digest is 32 bytes, and only its first 16 are kept.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
			// 16 bytes make an AES-128 key; the same password always gives the same key.
			key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (GeneralSecurityException e) {
			// Both algorithms are ones the Java platform must provide, so this is reached only
			// when the runtime lacks them.
			throw new IllegalStateException(e);
		}
	}

	public byte[] encrypt(byte[] data) throws IllegalBlockSizeException, BadPaddingException {
		// With PKCS5 padding the output is the input rounded up to the next multiple of 16 bytes.
		// A full block is added when the length is already a multiple, so 20 bytes become 32 and
		// 16 bytes become 32.
		return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
	}

	public byte[] decrypt(byte[] data) throws IllegalBlockSizeException, BadPaddingException {
		// Input whose length is not a multiple of 16 throws `IllegalBlockSizeException`; a wrong
		// password or changed data usually shows as `BadPaddingException`.
		return cipher(Cipher.DECRYPT_MODE).doFinal(data);
	}

	private Cipher cipher(int mode) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, key);
			return cipher;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
