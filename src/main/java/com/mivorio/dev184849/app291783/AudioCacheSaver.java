/*
 * Saves the cache map by writing a temporary file and renaming it over the target, so the target
 * is replaced only after a complete write; any failure leaves the result at ERROR.
 */
package com.mivorio.dev184849.app291783;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Writes the AudioCacheMap in the AUDIO_CACHE extra to the private file named in FILENAME and
 * broadcasts SAVED, CANCELLED (the service was destroyed before the write ended) or ERROR.
 */
public class AudioCacheSaver extends IntentService {
	private volatile boolean cancelled;

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	public void onDestroy() {
		cancelled = true;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
		AudioCacheMap map = intent.getParcelableExtra("com.mivorio.dev184849.app291783.extra.AUDIO_CACHE");
		String result = "ERROR";
		if (filename != null && filename.length() > 0 && map != null) {
			String temp = filename + ".tmp";
			try {
				try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(temp, MODE_PRIVATE)))) {
					map.writeTo(out);
				}
				// Checked after the write and before the rename, so a service destroyed mid-write
				// keeps the previous file.
				if (cancelled) {
					result = "CANCELLED";
				} else if (getFileStreamPath(temp).renameTo(getFileStreamPath(filename))) {
					result = "SAVED";
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// After a successful rename the temporary file no longer exists; after an error, a
				// cancel or a failed rename it is deleted here.
				File tempFile = getFileStreamPath(temp);
				if (tempFile.exists())
					tempFile.delete();
			}
		}
		Intent done = new Intent("com.mivorio.dev184849.app291783.AudioCacheSaver.broadcast." + result);
		done.addCategory(Intent.CATEGORY_DEFAULT);
		done.putExtra("com.mivorio.dev184849.app291783.extra.FILENAME", filename);
		sendBroadcast(done);
	}
}
