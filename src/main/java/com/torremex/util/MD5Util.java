/*
 * Computes the MD5 of a file or stream as a 32-character lowercase hex string and compares it with
 * an expected hash, ignoring case. The stream is closed once it has been hashed.
 */
package com.torremex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	/**
	 * A null or empty expected hash, or a null file, throws IllegalArgumentException before any
	 * file is opened.
	 */
	public static boolean isMd5Same(String md5, File file) throws IOException, NoSuchAlgorithmException {
		if (md5 == null || md5.isEmpty()) {
			throw new IllegalArgumentException();
		}
		if (file == null) {
			throw new IllegalArgumentException();
		}
		String actualMd5 = calculateMD5(file);
		return md5.equalsIgnoreCase(actualMd5);
	}

	public static String calculateMD5(File file) throws IOException, NoSuchAlgorithmException {
		return calculateMD5(new FileInputStream(file));
	}

	public static String calculateMD5(InputStream stream) throws IOException, NoSuchAlgorithmException {
		try (InputStream is = stream) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int read;
			while ((read = is.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			byte[] md5Bytes = digest.digest();
			// Signum 1 makes the digest a positive number, so toString(16) gives no minus sign but
			// drops leading zero digits. For example, a digest starting 0x0A gives 31 hex
			// characters, which the padding below brings back to 32.
			BigInteger bigInt = new BigInteger(1, md5Bytes);
			// left-pad the hex string with zeros to 32 characters
			return String.format("%32s", bigInt.toString(16)).replace(' ', '0');
		}
	}
}
