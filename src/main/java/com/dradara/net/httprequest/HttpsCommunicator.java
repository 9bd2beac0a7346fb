/*
 * Posts the elements of a request vector to one HTTPS servlet URL, one text line each, and stores
 * the lines of the reply in an answer vector that getAnswer hands out. requestResponse must run
 * before getAnswer holds anything, and each call clears the previous answer first.
 */
package com.dradara.net.httprequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Sends lines of text to a servlet by HTTPS and reads the lines of its answer.
 */
public class HttpsCommunicator {

	/**
	 * Used for both the connect timeout and the read timeout, 30 seconds each.
	 */
	private static final int TIMEOUT_MILLIS = 30000;

	private final Vector request;
	private final String host;
	private final int port;
	private final String servletPath;
	private final Vector<String> answer = new Vector<String>();

	public HttpsCommunicator(Vector request, String host, int port, String servletPath) {
		this.request = request;
		this.host = host;
		this.port = port;
		this.servletPath = servletPath;
	}

	/**
	 * Posts the request, one line per element, and reads the answer.
	 */
	public void requestResponse() throws IOException {
		// Cleared before the request so a failed call leaves no lines of an earlier answer; lines
		// read before a failure do stay.
		answer.clear();
		URL url = new URL("https", host, port, servletPath);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream();
				Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
			for (Object line : request) {
				// String.valueOf writes a null element as the text null rather than failing.
				writer.write(String.valueOf(line));
				writer.write("\n");
			}
		}
		// getInputStream throws IOException for an error status code, so a servlet error reaches
		// the caller as an exception and the answer stays empty.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				answer.add(line);
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * @return the lines of the answer, empty when there was none
	 */
	public Vector getAnswer() {
		// Returns the live vector, not a copy: the next requestResponse clears and refills the
		// same object.
		return answer;
	}
}
