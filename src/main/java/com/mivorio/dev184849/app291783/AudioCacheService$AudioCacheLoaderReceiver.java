package com.mivorio.dev184849.app291783;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies AudioCacheLoader results to the service. Broadcasts for any file other than
 * loadingFilename are ignored, so a late result from an earlier load cannot replace the current
 * map.
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
	final AudioCacheService service;
	
	public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService aThis) {
		service = aThis;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev184849.app291783.AudioCacheLoader.broadcast.LOADED".equals(action)) {
			String filename = intent
					.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
			if (filename != null && filename.equals(service.loadingFilename)) {
				service.loadedFilename = filename;
				// The loaded map replaces the old instance, so a listener is attached to the new
				// one before LOADED goes out.
				service.cacheMap = (AudioCacheMap) intent
						.getParcelableExtra("com.mivorio.dev184849.app291783.extra.AUDIO_CACHE");
				if (filename.equals(service.queuedFilename))
					service.queuedFilename = "";
				service.cacheMap.addListener(new ReceiverCacheListener(this));
				service.broadcastLoaded(filename);
				service.loading = false;
				service.loadingFilename = "";
			}
		} else if ("com.mivorio.dev184849.app291783.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
			String filename = intent
					.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
			if (filename != null && filename.equals(service.loadingFilename)) {
				service.broadcastCancelled(filename);
				service.loading = false;
				service.loadingFilename = "";
			}
		} else if ("com.mivorio.dev184849.app291783.AudioCacheLoader.broadcast.ERROR".equals(action)) {
			String filename = intent
					.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
			if (filename != null && filename.equals(service.loadingFilename)) {
				service.broadcastError();
				service.loading = false;
				service.loadingFilename = "";
			}
		}
	}
}
