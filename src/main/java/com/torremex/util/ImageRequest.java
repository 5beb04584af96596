/*
 * Fetches a URL with a GET request and returns the whole response body as bytes. Any status other
 * than 200 becomes a RequestFailedException holding the status code and the error body as text.
 * handleResponse reads, and then closes, whichever stream is used.
 */
package com.torremex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageRequest {
	public static class RequestFailedException extends Exception {
		private final int code;
		private final String message;

		/**
		 * Keeps the HTTP status code alongside the message given to Exception.
		 */
		public RequestFailedException(int code, String message) {
			super(message);
			this.code = code;
			this.message = message;
		}
	}

	public byte[] request(String url) throws RequestFailedException, IOException {
		HttpURLConnection con;
		URL endpoint = new URL(url);
		con = (HttpURLConnection) endpoint.openConnection();
		con.setDoOutput(true);
		con.setDoInput(true);
		con.setRequestMethod("GET");
		con.setUseCaches(false);
		con.connect();
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
			// The error body is decoded with the platform default charset.
			String message = new String(handleResponse(con.getErrorStream()));
			throw new RequestFailedException(con.getResponseCode(), message);
		} else {
			return handleResponse(con.getInputStream());
		}
	}

	/**
	 * Reads the stream fully and closes it; no stream, as when an error reply has no body, reads as empty.
	 */
	private byte[] handleResponse(InputStream stream) throws IOException {
		if (stream == null) {
			return new byte[0];
		}
		byte[] data;
		byte[] buffer = new byte[4096];
		ByteArrayOutputStream os = null;
		try {
			os = new ByteArrayOutputStream();
			int length;
			// read returns -1 at end of stream, which ends the loop; a zero-length read writes
			// nothing and loops again.
			while ((length = stream.read(buffer)) >= 0) {
				os.write(buffer, 0, length);
			}
			data = os.toByteArray();
		} finally {
			if (os != null) {
				os.close();
			}
			stream.close();
		}
		return data;
	}
}
