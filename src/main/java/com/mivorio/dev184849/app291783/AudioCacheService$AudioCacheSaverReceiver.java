package com.mivorio.dev184849.app291783;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies AudioCacheSaver results to the service. Only results for the file in savingFilename are
 * acted on.
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
	final AudioCacheService service;
	
	public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService aThis) {
		service = aThis;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev184849.app291783.AudioCacheSaver.broadcast.SAVED".equals(action)) {
			String filename = intent
					.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
			if (filename != null && filename.equals(service.savingFilename)) {
				service.broadcastSaved(filename);
				service.saving = false;
				service.savingFilename = "";
				
				// The queued load waits until the save ends, so the file being switched away from
				// is written before it is replaced. The cancelled and error branches also start
				// it, so a failed save never blocks the switch.
				if (service.queuedFilename != null && service.queuedFilename.length() > 0) {
					// load the queued cache file
					service.startLoad(service.queuedFilename);
					// startLoad already clears a matching queue. Clearing it again also covers a
					// load that startLoad skipped because that file was already loading.
					service.queuedFilename = "";
				}
			}
		} else if ("com.mivorio.dev184849.app291783.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
			String filename = intent
					.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
			if (filename != null && filename.equals(service.savingFilename)) {
				service.broadcastCancelled(filename);
				service.saving = false;
				service.savingFilename = "";
				if (service.queuedFilename != null && service.queuedFilename.length() > 0) {
					// load the queued cache file
					service.startLoad(service.queuedFilename);
					service.queuedFilename = "";
				}
			}
		} else if ("com.mivorio.dev184849.app291783.AudioCacheSaver.broadcast.ERROR".equals(action)) {
			String filename = intent
					.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
			if (filename != null && filename.equals(service.savingFilename)) {
				service.broadcastError();
				service.saving = false;
				service.savingFilename = "";
				if (service.queuedFilename != null && service.queuedFilename.length() > 0) {
					// load the queued cache file
					service.startLoad(service.queuedFilename);
					service.queuedFilename = "";
				}
			}
		}
	}
}
