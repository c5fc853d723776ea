/*
 * Runs an Android service that keeps a store of audio items keyed by URI and drives their
 * download, deletion and on-disk persistence through other services. Intents reaching
 * onStartCommand, or direct calls made through the binder, start FileDownloader, AudioCacheSaver
 * or AudioCacheLoader with startService. The three nested receivers registered in onCreate take
 * those services' result broadcasts, update cacheMap and the save and load tracking fields, and
 * rebroadcast the results under the service's own AudioCache action names. Saves and loads are
 * tracked by filename, so a reply about any other file is ignored. Most CacheStore methods
 * delegate to cacheMap and fall back to empty defaults once onDestroy has set it to null.
 */
package com.mivorio.dev184849.app291783;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements CacheStore {
	private final Handler handler = new Handler();

	/**
	 * Created and registered in onCreate and unregistered and nulled in onDestroy; the null checks
	 * in onCreate keep a receiver from being registered twice.
	 */
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	
	/**
	 * Name of the file an AudioCacheSaver run was last started for, or empty when no save is
	 * pending. startSave refuses to start the same name again, and the saver receiver acts only on
	 * replies naming this file.
	 */
	String savingFilename;
	boolean saving;

	/**
	 * Same role as savingFilename, for AudioCacheLoader runs started by startLoad and matched by
	 * the loader receiver.
	 */
	String loadingFilename;
	boolean loading;

	/**
	 * Cache file requested through requestAudio while another file is loaded. It waits here until
	 * the save of the loaded file ends, then the saver receiver passes it to startLoad.
	 */
	String queuedFilename = "";
	
	/**
	 * Last file whose LOADED reply was accepted. requestAudio compares new requests against it,
	 * and onDestroy saves the store back to it.
	 */
	String loadedFilename = "";

	/**
	 * Replaced wholesale by the map carried in an accepted LOADED broadcast and set to null in
	 * onDestroy, which is why every delegating method checks it for null.
	 */
	CacheStore cacheMap = new AudioCacheMap();

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets a new ServiceBinder wrapping this service instance.
		return new ServiceBinder(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks the system to call onRebind when clients bind again after all have
		// unbound.
		return true;
	}

	@Override
	public void onCreate() {
        // A missing or EMPTY map is replaced with a fresh one, so the service listener is never
        // attached to the shared EMPTY instance.
        if (cacheMap == null || cacheMap == AudioCacheMap.EMPTY)
            cacheMap = new AudioCacheMap();
        cacheMap.addListener(new ServiceCacheListener(this));
		// Each receiver is built and registered only when its field is still null; its filter
		// lists every result action the matching service broadcasts.
		if (downloaderReceiver == null) {
	        // setup broadcast receivers
	        IntentFilter intentFilter = new IntentFilter("com.mivorio.dev184849.app291783.FileDownloader.broadcast.DOWNLOADED");
	        intentFilter.addAction("com.mivorio.dev184849.app291783.FileDownloader.broadcast.DOWNLOADING");
	        intentFilter.addAction("com.mivorio.dev184849.app291783.FileDownloader.broadcast.CANCELLED");
	        intentFilter.addAction("com.mivorio.dev184849.app291783.FileDownloader.broadcast.ERROR");
	        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
	        downloaderReceiver = new FileDownloaderReceiver(this);
	        if (downloaderReceiver != null)
	            registerReceiver(downloaderReceiver, intentFilter);
		}
		if (saverReceiver == null) {
		    IntentFilter intentFilter = new IntentFilter("com.mivorio.dev184849.app291783.AudioCacheSaver.broadcast.SAVED");
		    intentFilter.addAction("com.mivorio.dev184849.app291783.AudioCacheSaver.broadcast.CANCELLED");
		    intentFilter.addAction("com.mivorio.dev184849.app291783.AudioCacheSaver.broadcast.ERROR");
		    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		    saverReceiver = new AudioCacheSaverReceiver(this);
		    if (saverReceiver != null) {
		    	registerReceiver(saverReceiver, intentFilter);
		    	// Save and load tracking starts cleared, so the first startSave or startLoad for
		    	// any non-empty name is allowed through.
		    	saving = false;
		    	savingFilename = "";
		    }
		}
		if (loaderReceiver == null) {
		    IntentFilter intentFilter = new IntentFilter("com.mivorio.dev184849.app291783.AudioCacheLoader.broadcast.LOADED");
		    intentFilter.addAction("com.mivorio.dev184849.app291783.AudioCacheLoader.broadcast.CANCELLED");
		    intentFilter.addAction("com.mivorio.dev184849.app291783.AudioCacheLoader.broadcast.ERROR");
		    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		    loaderReceiver = new AudioCacheLoaderReceiver(this);
		    if (loaderReceiver != null) {
		    	registerReceiver(loaderReceiver, intentFilter);
		    	loading = false;
		    	loadingFilename = "";
		    }
		}
	}

	@Override
	public void onDestroy() {
		// Receivers go first, so no broadcast reaches the nested classes after this point.
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFilename = "";
		}
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFilename = "";
		}
		// Saves the store to the loaded file once the receivers are gone, so its SAVED reply is
		// not handled here. When nothing was loaded the empty name makes startSave do nothing.
		// This must run before cacheMap is nulled, because startSave needs the map to put it in
		// the intent.
		startSave(loadedFilename);
		if (cacheMap != null)
            cacheMap.addListener(null);
        cacheMap = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START and SET_ITEM are accepted but do nothing here; any other action is ignored.
		String action = intent.getAction();
		if (action.equals("com.mivorio.dev184849.app291783.AudioCache.action.START")) {
		} else if (action.equals("com.mivorio.dev184849.app291783.AudioCache.action.SAVE_CACHE")) {
			String filename = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
			// An absent or empty FILENAME extra falls back to a fixed default cache file name, so
			// SAVE_CACHE and LOAD_CACHE without an extra use the same file.
			if (filename == null || filename.length() == 0)
		        filename = "com.mivorio.dev184849.app291783_cache.dat";
			startSave(filename);
		} else if (action.equals("com.mivorio.dev184849.app291783.AudioCache.action.LOAD_CACHE")) {
			String filename = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
			if (filename == null || filename.length() == 0)
		        filename = "com.mivorio.dev184849.app291783_cache.dat";
			startLoad(filename);
		} else if (action.equals("com.mivorio.dev184849.app291783.AudioCache.action.SET_ITEM")) {
		} else if (action.equals("com.mivorio.dev184849.app291783.AudioCache.action.DOWNLOAD")) {
			String uri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
	        // OVERWRITE and AUTOPLAY default to false when the sender leaves them out.
	        boolean overwrite = intent.getBooleanExtra("com.mivorio.dev184849.app291783.extra.OVERWRITE", false);
	        boolean autoplay = intent.getBooleanExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", false);
	        downloadItem(uri, overwrite, autoplay);
		} else if (action.equals("com.mivorio.dev184849.app291783.AudioCache.action.DELETE")) {
			String uri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
	        deleteItem(uri);
		}
		// START_NOT_STICKY means that if the process is killed, the system does not restart the
		// service to redeliver these commands.
		return START_NOT_STICKY;
	}

	@Override
    public final void putItem(String uri, int position, CacheState state) {
        if (cacheMap != null)
            cacheMap.putItem(uri, position, state);
    }
    @Override
    public final void putBoolean(String uri, boolean loaded) {
        if (cacheMap != null)
            cacheMap.putBoolean(uri, loaded);
    }
    @Override
    public final void putInt(String uri, int position) {
        if (cacheMap != null)
            cacheMap.putInt(uri, position);
    }
    @Override
    public final void putString(String uri, String name) {
        if (cacheMap != null)
            cacheMap.putString(uri, name);
    }
    @Override
    public final CacheItem getItem(String uri) {
        // Getters return fixed defaults without a map: an empty item, false, an empty string, -1
        // or NONE.
        return (cacheMap != null) ? cacheMap.getItem(uri) : CacheItem.empty();
    }
    @Override
    public final boolean isLoaded(String uri) {
        return (cacheMap != null) ? cacheMap.isLoaded(uri) : false;
    }
    @Override
    public final boolean hasItem(String uri) {
        return (cacheMap != null) ? cacheMap.hasItem(uri) : false;
    }
    @Override
    public final String getName(String uri) {
        return (cacheMap != null) ? cacheMap.getName(uri) : "";
    }
    @Override
    public final String getUrl(String uri) {
        return (cacheMap != null) ? cacheMap.getUrl(uri) : "";
    }
    @Override
    public final String getPath(String uri) {
        return (cacheMap != null) ? cacheMap.getPath(uri) : "";
    }
    @Override
    public final int getPosition(String uri) {
        return (cacheMap != null) ? cacheMap.getPosition(uri) : -1;
    }
    @Override
    public final CacheState getState(String uri) {
        return (cacheMap != null) ? cacheMap.getState(uri) : CacheState.NONE;
    }
    @Override
    public final void setState(String uri, CacheState state) {
        if (cacheMap != null)
            cacheMap.setState(uri, state);
    }
    @Override
    public final void addListener(CacheListener listener) {
        // The listener is kept on the service itself instead of being passed to cacheMap, which
        // keeps the ServiceCacheListener attached in onCreate.
        this.listener = listener;
    }
    @Override
    public final String getDirectory() {
        return (cacheMap != null) ? cacheMap.getDirectory() : "";
    }
    CacheListener listener;

    /**
     * Returns true when the item is already cached or a download was handed to FileDownloader. It
     * returns false for a missing map, an empty uri or unmounted storage. With overwrite false, a
     * loaded item whose file still exists is only marked READY and announced with
     * ALREADY_IN_CACHE. A loaded item whose file has gone falls through and is downloaded again.
     */
    public final boolean downloadItem(String uri, boolean overwrite, boolean autoplay) {
        if (cacheMap == null)
            return false;
        if (uri == null || uri.length() <= 0)
            return false;
        if (!overwrite && cacheMap.isLoaded(uri)) {
            String filename = cacheMap.getPath(uri);
            if ((new File(filename)).exists()) {
                cacheMap.setState(uri, CacheState.READY);
                Intent intent = new Intent();
                intent.setAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.ALREADY_IN_CACHE");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", uri);
                intent.putExtra("com.mivorio.dev184849.app291783.extra.TO_PATH", filename);
                intent.putExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", autoplay);
                sendBroadcast(intent);
                return true;
            }
        }
        // is SD card mounted?
        if (!FileUtils.isStorageMounted()) {
            return false;
        }
        // Marked QUEUED before the download service starts; the downloader receiver later moves it
        // to DOWNLOADING, DOWNLOADED, CANCELLED or ERROR.
        cacheMap.setState(uri, CacheState.QUEUED);
        // ensure that cache directory exists
        File mediaStorageDir = new File(cacheMap.getDirectory());
        // mkdirs creates any missing parent directories and returns false without throwing if the
        // directory already exists.
        mediaStorageDir.mkdirs();
        // The name from getName is written back through putString before the destination path is
        // read for TO_PATH.
        String mediaFilename = cacheMap.getName(uri);
        cacheMap.putString(uri, mediaFilename);
        Intent intent =  new Intent(this, FileDownloader.class);
        intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", uri);
        intent.putExtra("com.mivorio.dev184849.app291783.extra.TO_PATH", cacheMap.getPath(uri));
        // The download asks for audio content and lists text/html as a type to reject.
        intent.putExtra("com.mivorio.dev184849.app291783.extra.ACCEPT_HEADER", "audio/*");
        intent.putExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", autoplay);
        intent.putExtra("com.mivorio.dev184849.app291783.extra.OVERWRITE", false);
        ArrayList<String> bad_mime_types = new ArrayList<String>();
        bad_mime_types.add("text/html");
        intent.putStringArrayListExtra("com.mivorio.dev184849.app291783.extra.UNACCEPTABLE_MIME_TYPES", bad_mime_types);
        startService(intent);
        return true;
    }

    /**
     * Returns false for a missing map, an empty uri, unmounted storage or an item not marked
     * loaded, and true otherwise. An existing file is removed asynchronously by FileCheckTask with
     * a FileDeleteHandler for this uri and path. A file already gone is just marked not loaded and
     * READY. An empty path changes nothing but still returns true.
     */
    public final boolean deleteItem(String uri) {
        if (cacheMap == null || uri == null || uri.length() <= 0)
            return false;
        // is SD card mounted?
        if (!FileUtils.isStorageMounted()) {
            return false;
        }
        if (cacheMap.isLoaded(uri)) {
            String path = cacheMap.getPath(uri);
            if (path != null && path.length() > 0) {
                if ((new File(path)).exists()) {
                    new FileCheckTask(new FileDeleteHandler(this, uri, path)).execute(path);
                } else {
                    cacheMap.putBoolean(uri, false);
                    cacheMap.setState(uri, CacheState.READY);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only an item in DOWNLOADING state gets a CANCEL intent sent to FileDownloader; the QUEUED
     * branch and every other state do nothing. The resulting CANCELLED broadcast sets the item's
     * state in the downloader receiver.
     */
    public final void cancelDownload(String uri) {
        if (cacheMap == null || uri == null || uri.length() <= 0)
            return;
        CacheState state = cacheMap.getState(uri);
        if (state == CacheState.QUEUED) {
        } else if (state == CacheState.DOWNLOADING) {
            Intent intent = new Intent("com.mivorio.dev184849.app291783.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
            intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", uri);
            startService(intent);
        }
    }

	/**
	 * Switches the store to another cache file. Example: with "a.dat" loaded, requesting "b.dat"
	 * queues "b.dat" and saves "a.dat", and the saver receiver loads "b.dat" once that save ends.
	 * Requesting "a.dat" again only clears the queue. With nothing loaded the file is loaded at
	 * once.
	 */
	public final void requestAudio(String filename) {
		if (filename == null || filename.length() <= 0)
			return;
		if (loadedFilename != null && loadedFilename.length() != 0) {
			if (!filename.equals(loadedFilename)) {
				queuedFilename = filename;
				// save existing before loading
				startSave(loadedFilename);
			} else {
				queuedFilename = "";
			}
		} else {
			startLoad(filename);
		}
	}

	/**
	 * Skipped for an empty name, a missing map or a name already being saved. The map is put in
	 * the intent as an AudioCacheMap, so cacheMap must be of that type when this runs.
	 */
	final void startSave(String filename) {
		if (filename != null && filename.length() > 0 && cacheMap != null && !filename.equals(savingFilename)) {
			Intent intent = new Intent(this, AudioCacheSaver.class);
			intent.putExtra("com.mivorio.dev184849.app291783.extra.AUDIO_CACHE", (AudioCacheMap) cacheMap);
			intent.putExtra("com.mivorio.dev184849.app291783.extra.FILENAME", filename);
			saving = true;
			savingFilename = filename;
			startService(intent);
		}
	}

	/**
	 * Starting a load clears queuedFilename when it names the same file, so the queue is not
	 * loaded a second time later.
	 */
	final void startLoad(String filename) {
		if (filename != null && filename.length() > 0 && cacheMap != null && !filename.equals(loadingFilename)) {
			Intent intent = new Intent(this, AudioCacheLoader.class);
			intent.putExtra("com.mivorio.dev184849.app291783.extra.FILENAME", filename);
			loading = true;
			loadingFilename = filename;
			startService(intent);
			if (filename.equals(queuedFilename))
				queuedFilename = "";
		}
	}

	/**
	 * Announces a finished download under the service's own DOWNLOADED action, with the source
	 * uri, destination path and autoplay flag.
	 */
	final void broadcastDownloaded(String uri, String path, boolean autoplay) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.DOWNLOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", uri);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.TO_PATH", path);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", autoplay);
		sendBroadcast(intent);
	}

	/**
	 * Shares the ERROR action with broadcastItemError and broadcastFileError; this one carries an
	 * empty FILE extra and no message.
	 */
	final void broadcastError() {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.FILE", "");
		sendBroadcast(intent);
	}

	/**
	 * The state travels as its enum name string in the STATUS extra.
	 */
	final void broadcastStatusChange(String file, CacheState state) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.STATUS_CHANGE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.STATUS", state.name());
		intent.putExtra("com.mivorio.dev184849.app291783.extra.FILE", file);
		sendBroadcast(intent);
	}

	/**
	 * Sent when the downloader reports it has started writing an item that is still in the store.
	 */
	final void broadcastDownloading(String uri, String path) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.DOWNLOADING");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", uri);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.TO_PATH", path);
		sendBroadcast(intent);
	}

	/**
	 * Carries the uri and removed path under the DELETED action.
	 */
	final void broadcastDeleted(String uri, String path) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.DELETED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", uri);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.TO_PATH", path);
		sendBroadcast(intent);
	}

	/**
	 * Used when the downloader's error carried a non-empty message, which goes out with the uri as
	 * FILE.
	 */
	final void broadcastItemError(String file, String message) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.ERROR_MESSAGE", message);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.FILE", file);
		sendBroadcast(intent);
	}

	/**
	 * SAVED, LOADED and CANCELLED carry only the cache filename.
	 */
	final void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.SAVED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.FILENAME", filename);
		sendBroadcast(intent);
	}

	final void broadcastLoaded(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.LOADED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.FILENAME", filename);
		sendBroadcast(intent);
	}

	final void broadcastCancelled(String filename) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.CANCELLED");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.FILENAME", filename);
		sendBroadcast(intent);
	}

	/**
	 * Error broadcast with a FILE extra and no message.
	 */
	final void broadcastFileError(String file) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev184849.app291783.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.FILE", file);
		sendBroadcast(intent);
	}

    /**
     * Declared here but used from onCreate and onDestroy like the other two receivers.
     */
    private FileDownloaderReceiver downloaderReceiver;

	/**
	 * Maps FileDownloader result broadcasts onto item states in the service's map and rebroadcasts
	 * them. Uris that are empty or no longer in the store are ignored.
	 */
	public static class FileDownloaderReceiver extends BroadcastReceiver {
		final AudioCacheService service;

		public FileDownloaderReceiver(AudioCacheService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// DOWNLOADING moves the item's state from QUEUED and passes the destination path on to
			// listeners.
			if ("com.mivorio.dev184849.app291783.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
			    String from_uri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
			    if (from_uri != null && from_uri.length() > 0) {
			        if (service.cacheMap.hasItem(from_uri)) {
			            String path = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.TO_PATH");
			            service.cacheMap.setState(from_uri, CacheState.DOWNLOADING);
			            service.broadcastDownloading(from_uri, path);
			        }
			    }
			}
			if ("com.mivorio.dev184849.app291783.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
			    String from_uri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
			    if (from_uri != null && from_uri.length() > 0) {
			        // if this item is no longer in the cache list, then ignore
			        if (service.cacheMap.hasItem(from_uri)) {
			            String path = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.TO_PATH");
			            // The loaded flag is set before the state changes, so a later downloadItem
			            // without overwrite finds the item cached.
			            service.cacheMap.putBoolean(from_uri, true);
			            service.cacheMap.setState(from_uri, CacheState.DOWNLOADED);
			            boolean autoplay = intent.getBooleanExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", false);
			            service.broadcastDownloaded(from_uri, path, autoplay);
			        }
			    }
			} else if ("com.mivorio.dev184849.app291783.FileDownloader.broadcast.CANCELLED".equals(action)) {
			    String from_uri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
			    if (from_uri != null && from_uri.length() > 0) {
			        if (service.cacheMap.hasItem(from_uri)) {
			            // A cancelled download only changes the state; no broadcast follows.
			            service.cacheMap.setState(from_uri, CacheState.CANCELLED);
			        }
			    }
			} else if ("com.mivorio.dev184849.app291783.FileDownloader.broadcast.ERROR".equals(action)) {
			    String from_uri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
			    if (from_uri != null && from_uri.length() > 0) {
			        if (service.cacheMap.hasItem(from_uri)) {
			            // The ERROR state is set before either error broadcast goes out.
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

	/**
	 * Ends a pending save on SAVED, CANCELLED or ERROR, each matched against savingFilename. All
	 * three outcomes clear the save tracking and then load any queued file, so a requested switch
	 * goes ahead even when the save failed.
	 */
	public static class AudioCacheSaverReceiver extends BroadcastReceiver {
		final AudioCacheService service;

		public AudioCacheSaverReceiver(AudioCacheService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev184849.app291783.AudioCacheSaver.broadcast.SAVED".equals(action)) {
				String filename = intent
						.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
				// A reply for any other file, such as one from a save started before a later one,
				// is ignored.
				if (filename != null && filename.equals(service.savingFilename)) {
					service.broadcastSaved(filename);
					service.saving = false;
					service.savingFilename = "";

					if (service.queuedFilename != null && service.queuedFilename.length() > 0) {
						// load the queued cache file
						service.startLoad(service.queuedFilename);
						// startLoad already clears the queue when it starts that file; this also
						// clears it when startLoad declined because the same file was already
						// loading.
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

	/**
	 * Ends a pending load on LOADED, CANCELLED or ERROR, each matched against loadingFilename.
	 * Only LOADED changes the store: the map parcelled in the broadcast replaces the service's
	 * cacheMap, and the file becomes loadedFilename.
	 */
	public static class AudioCacheLoaderReceiver extends BroadcastReceiver {
		final AudioCacheService service;

		public AudioCacheLoaderReceiver(AudioCacheService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev184849.app291783.AudioCacheLoader.broadcast.LOADED".equals(action)) {
				String filename = intent
						.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
				if (filename != null && filename.equals(service.loadingFilename)) {
					service.loadedFilename = filename;
					// The previous map, with the ServiceCacheListener attached in onCreate, is
					// dropped; the new map gets a ReceiverCacheListener instead.
					service.cacheMap = intent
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
				// A cancelled or failed load leaves loadedFilename and cacheMap as they were.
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
}
