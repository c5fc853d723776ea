package com.mivorio.dev184849.app291783;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Reads the AudioCacheMap from the private file named in FILENAME and broadcasts LOADED with the
 * map as AUDIO_CACHE (a missing file gives an empty map), CANCELLED (the service was destroyed
 * meanwhile) or ERROR (an unreadable file).
 */
public class AudioCacheLoader extends IntentService {
	private volatile boolean cancelled;

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	public void onDestroy() {
		cancelled = true;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
		AudioCacheMap map = null;
		if (filename != null && filename.length() > 0) {
			File file = getFileStreamPath(filename);
			if (!file.exists()) {
				map = new AudioCacheMap();
			} else {
				try (DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(filename)))) {
					map = new AudioCacheMap(in);
				} catch (IOException | IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		String result = cancelled ? "CANCELLED" : map != null ? "LOADED" : "ERROR";
		Intent done = new Intent("com.mivorio.dev184849.app291783.AudioCacheLoader.broadcast." + result);
		done.addCategory(Intent.CATEGORY_DEFAULT);
		done.putExtra("com.mivorio.dev184849.app291783.extra.FILENAME", filename);
		if (map != null && !cancelled)
			done.putExtra("com.mivorio.dev184849.app291783.extra.AUDIO_CACHE", map);
		sendBroadcast(done);
	}
}
