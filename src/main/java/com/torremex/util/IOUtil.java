/*
 * Copies an input stream into another stream, or into a new byte array, in 1024-byte chunks until
 * the stream ends. The input stream is never closed here, so the caller must close it.
 */
package com.torremex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {
	public static byte[] convertInputStreamToByteArray(InputStream input) throws IOException {
		try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			channelStream(input, os);
			return os.toByteArray();
		}
	}

	public static void channelStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int n;
		while ((n = input.read(buffer)) != -1) {
			output.write(buffer, 0, n);
		}
	}
}
