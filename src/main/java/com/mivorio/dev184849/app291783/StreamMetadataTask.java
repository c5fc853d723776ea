/*
 * Runs in the background to connect to a stream URL and ask for ICY metadata. It takes the station
 * from icy-name and the metadata interval from icy-metaint, or, when that header is missing, from
 * headers read off the stream. It then reads up to the first metadata block and extracts
 * StreamTitle. Fields left unset stay empty. Unless the task was cancelled or the listener was
 * cleared, onPostExecute passes the result to the listener.
 */
package com.mivorio.dev184849.app291783;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StreamMetadataTask extends AsyncTask {
	private MetadataListener listener;
	private boolean failed = false;
	private long timeoutMs;
	private long startTime;
	private long lastMetaTime;
	private String currentUrl;

	public StreamMetadataTask(MetadataListener listener, long timeoutMs) {
		this.listener = listener;
		this.timeoutMs = timeoutMs;
	}

	private StreamMetadata fetchMetadata(String... params) {
		InputStream stream = null;
		int metaInt;
		StreamMetadata sm = new StreamMetadata();
		try {
			// Only the first parameter is used, as the URL.
			currentUrl = params[0];
			//set the start time
			startTime = System.currentTimeMillis();

			URL url = new URL(currentUrl);

			URLConnection con = url.openConnection();
			// Icy-MetaData: 1 asks the server to interleave metadata blocks with the audio.
			con.setRequestProperty("Icy-MetaData", "1");
			con.setRequestProperty("Connection", "close");
			con.setRequestProperty("Accept", "*/*");
			// The same timeout, cast to int, bounds the connect, each read and the header search
			// below.
			con.setConnectTimeout((int) timeoutMs);
			con.setReadTimeout((int) timeoutMs);
			con.connect();
			Map<String, List<String>> headers = con.getHeaderFields();

			stream = new BufferedInputStream(con.getInputStream());

			if (headers.containsKey("icy-name")) {
				sm.station = headers.get("icy-name").get(0);
			}
			if (headers.containsKey("icy-metaint")) {
				// headers.get gives a list of headers, but it most likely has only 1 value
				metaInt = Integer.parseInt(headers.get("icy-metaint").get(0));
			} else {

				//try to find the metaint value by looking for it in the response and timing out
				int maxSearch = PlsPlaylistFormat.patterns.size() + M3uPlaylistFormat.patterns.size()
						+ AsxPlaylistFormat.patterns.size() + XspfPlaylistFormat.patterns.size();
				List patterns = new ArrayList(maxSearch);
				patterns.addAll(PlsPlaylistFormat.patterns);
				patterns.addAll(M3uPlaylistFormat.patterns);
				patterns.addAll(AsxPlaylistFormat.patterns);
				patterns.addAll(XspfPlaylistFormat.patterns);
				// If the connection matches any playlist pattern, the task gives up with empty
				// metadata.
				if (ConnectionMatcher.matches(con, patterns)) {
					failed = true;
					return sm;
				}
				int read;
				HeaderBuffer header = new HeaderBuffer(4096);
				Pattern pattern = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
				int maxIterations = 32768;
				int iterations = 0;
				long startHeader = System.currentTimeMillis();
				// Bytes are read one at a time up to the blank line that ends the headers. The
				// elapsed time is checked only once every 32768 bytes.
				while ((read = stream.read()) != -1) {
					header.append((char) read);

					if (header.endsWith("\r\n\r\n")) {
						break;
					}
					if (isCancelled()) {
						return sm;
					}
					if (iterations++ > maxIterations) {
						iterations = 0;

						long sinceFirstHeader = System.currentTimeMillis() - startHeader;
						if (sinceFirstHeader < 0 || sinceFirstHeader >= timeoutMs) {
							failed = true;
							return sm;
						}
					}

				}
				Matcher matcher = pattern.matcher(header.toString());
				if (matcher.find()) {
					metaInt = Integer.parseInt(matcher.group(2));
				} else {
					metaInt = -1;
				}

			}

			if (metaInt == -1) {
				//no metadata to be read here
				failed = true;
				return sm;
			}

			lastMetaTime = System.currentTimeMillis();


			int count = 0;
			int nextChar;
			int metaDataLength = 4080; // 4080 is the max length
			boolean inData = false;
			StringBuilder metaData = new StringBuilder(metaDataLength);
			// Stream the bytes
			while ((nextChar = stream.read()) != -1) {
				count++;
				// The byte after metaInt audio bytes gives the block length in 16-byte units. With
				// metaInt 16000, a value of 2 at byte 16001 means a 32-byte block at bytes 16002
				// to 16033, after which the loop ends.
				if (count == metaInt + 1)
					metaDataLength = 16 * nextChar;

				// Text bytes lie after the length byte, up to and including metaInt + 1 + length.
				// Zero padding is dropped. A length byte of 0 ends the loop on that same byte.
				inData = count > metaInt + 1 && count <= (metaInt + 1 + metaDataLength);
				if (inData) {
					if (nextChar != 0) {
						metaData.append((char) nextChar);

					}
				}

				if (count > (metaInt + metaDataLength) || isCancelled()) {
					break;
				}
			}

			// For example, StreamTitle='Artist - Song';StreamUrl=''; yields the title Artist -
			// Song, trimmed.
			Map<String, String> data = parseMetadata(metaData.toString());
			if (data.containsKey("StreamTitle")) {
				sm.title = data.get("StreamTitle");
				sm.title = sm.title.trim();
			}


		} catch (MalformedURLException ignored) {
		} catch (IOException ignored) {
		} finally {
			//close streams
			if (stream != null) try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return sm;
	}

	private static Map parseMetadata(String metaString) {
		Map metaData = new HashMap();
		String[] metaParts = metaString.split(";");

		// Keys are letters only, and the value runs from the first quote to the last quote in the
		// part.
		Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$");
		Matcher m;
		for (int i = 0; i < metaParts.length; i++) {
			m = p.matcher(metaParts[i]);
			if (m.find()) {
				metaData.put(m.group(1), m.group(2));
			}

		}

		return metaData;
	}

	public final void clearListener() {
		this.listener = null;
	}

	/**
	 * Empty before the task starts and after cancellation.
	 */
	public final String getUrl() {
		return currentUrl != null ? currentUrl : "";
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchMetadata((String[]) params);
	}

	@Override
	protected final void onCancelled() {
		// Also clears the URL, so getUrl then returns an empty string.
		listener = null;
		currentUrl = "";
		lastMetaTime = 0;
	}

	@Override
	protected final void onPostExecute(Object result) {
		StreamMetadata data = (StreamMetadata) result;
		if (!isCancelled() && listener != null) {
			// A null result still notifies the listener, with an empty title and station.
			if (data != null) {
				listener.onMetadata(data.title, data.station);
			} else {
				listener.onMetadata("", "");
			}
		}
	}
}
