package com.mivorio.dev184849.app291783;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image by URL and decodes it; null when the fetch or the decode fails.
 */
final class BitmapDecoder {
	private BitmapDecoder() {
	}

	static Bitmap decode(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			byte[] bytes = FileUtils.readStreamLimited(in, 0);
			in.close();
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
