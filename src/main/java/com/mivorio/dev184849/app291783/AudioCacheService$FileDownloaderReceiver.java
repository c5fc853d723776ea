package com.mivorio.dev184849.app291783;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies FileDownloader progress to cache entries and rebroadcasts it as AudioCache events. Every
 * branch ignores a missing or empty uri, and any uri no longer in the map, so late results for
 * removed items change nothing.
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
	final AudioCacheService service;
	
	public AudioCacheService$FileDownloaderReceiver(AudioCacheService aThis) {
		service = aThis;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev184849.app291783.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
		    String from_uri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
		    if (from_uri != null && from_uri.length() > 0) {
		        // cacheMap is used without a null check; onDestroy unregisters this receiver
		        // before it nulls the map.
		        if (service.cacheMap.exists2(from_uri)) {
		            String path = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.TO_PATH");
		            service.cacheMap.setState(from_uri, CacheState.DOWNLOADING);
		            service.broadcastDownloading(from_uri, path);
		        }
		    }
		}
		// This is a separate if, not an else; a DOWNLOADING action matches none of the tests that
		// follow.
		if ("com.mivorio.dev184849.app291783.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
		    String from_uri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
		    if (from_uri != null && from_uri.length() > 0) {
		        // if this item is no longer in the cache list, then ignore
		        if (service.cacheMap.exists2(from_uri)) {
		            String path = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.TO_PATH");
		            // The entry is marked loaded before its state is changed to DOWNLOADED.
		            service.cacheMap.putBoolean(from_uri, true);
		            service.cacheMap.setState(from_uri, CacheState.DOWNLOADED);
		            boolean autoplay = intent.getBooleanExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", false);
		            service.broadcastDownloaded(from_uri, path, autoplay);
		        }
		    }
		} else if ("com.mivorio.dev184849.app291783.FileDownloader.broadcast.CANCELLED".equals(action)) {
		    String from_uri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
		    if (from_uri != null && from_uri.length() > 0) {
		        if (service.cacheMap.exists2(from_uri)) {
		            // A cancel only updates the state; no AudioCache broadcast is sent.
		            service.cacheMap.setState(from_uri, CacheState.CANCELLED);
		        }
		    }
		} else if ("com.mivorio.dev184849.app291783.FileDownloader.broadcast.ERROR".equals(action)) {
		    String from_uri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
		    if (from_uri != null && from_uri.length() > 0) {
		        if (service.cacheMap.exists2(from_uri)) {
		            service.cacheMap.setState(from_uri, CacheState.ERROR);
		            String messageString = intent
		                    .getStringExtra("com.mivorio.dev184849.app291783.extra.ERROR_MESSAGE");
		            // A non-empty message goes out with the uri; without one, a generic error is
		            // sent.
		            if (messageString != null && messageString.length() > 0) {
		                service.broadcastItemError(from_uri, messageString);
		            } else {
		                service.broadcastError();
		            }
		        }
		    }
		}

	}
}
