package com.mivorio.dev184849.app291783;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Locale;

/**
 * HTTP helpers of FileDownloader: open a connection, check its content type and copy the body to
 * a file.
 */
final class UrlFilter {
	private UrlFilter() {
	}

	/**
	 * Opens a GET connection and reads the response code; an answer other than 2xx throws. Returns
	 * null for a URL that is not http or https.
	 */
	static HttpURLConnection openConnection(String url, String acceptHeader, String userAgent,
			int connectTimeout, int readTimeout) throws IOException {
		URLConnection c = new URL(url).openConnection();
		if (!(c instanceof HttpURLConnection))
			return null;
		HttpURLConnection connection = (HttpURLConnection) c;
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		connection.setInstanceFollowRedirects(true);
		if (acceptHeader != null && acceptHeader.length() > 0)
			connection.setRequestProperty("Accept", acceptHeader);
		if (userAgent != null && userAgent.length() > 0)
			connection.setRequestProperty("User-Agent", userAgent);
		int code = connection.getResponseCode();
		if (code < 200 || code >= 300) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " " + connection.getResponseMessage() + ": " + url);
		}
		return connection;
	}

	/** True when the response's content type (without parameters) is one of the given types. */
	static boolean matchesContentType(HttpURLConnection connection, Collection types) {
		String type = connection.getContentType();
		if (type == null)
			return false;
		int semicolon = type.indexOf(';');
		type = (semicolon >= 0 ? type.substring(0, semicolon) : type).trim().toLowerCase(Locale.US);
		for (Object t : types) {
			if (t != null && type.equals(t.toString().toLowerCase(Locale.US)))
				return true;
		}
		return false;
	}

	/**
	 * Copies the body to the file, reporting progress to the task. A cancelled or failed download
	 * leaves no file behind, so a later download does not take a part for the whole.
	 */
	static void download(HttpURLConnection connection, File file, DownloadTask task) throws IOException {
		long total = connection.getContentLength();
		long bytes = 0;
		boolean complete = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while (!task.cancelled && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				bytes += n;
				task.onProgress(bytes, total, false);
			}
			out.close();
			out = null;
			complete = !task.cancelled;
			if (complete)
				task.onProgress(bytes, total, true);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			connection.disconnect();
			if (!complete)
				file.delete();
		}
	}
}
