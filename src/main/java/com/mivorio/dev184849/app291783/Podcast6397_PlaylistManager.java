/*
 * Runs playlist work on a background worker thread: it loads a saved playlist from a private file,
 * expands a playlist from string-array resources, or writes a playlist to a file, and reports each
 * outcome by broadcast. Each request arrives as an intent and is handled one at a time in
 * onHandleIntent. The current PlaylistStatus is kept in a field and also written to shared
 * preferences, so the static isLoading, isSaving and isExpanding checks can read it without a
 * service instance. A CANCEL intent is acted on at once on the main thread in onStartCommand,
 * which flags the current serializer and builder as cancelled and stops the service.
 */
package com.mivorio.dev184849.app291783;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast6397_PlaylistManager extends IntentService {
	public static final String TAG = "PlaylistManager";
	
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms; LOAD falls back to this when the intent carries no
	 * max-age extra.
	 */
	public static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;  // 1 day

	public final static String BROADCAST_ACTION_CATEGORY_DEFAULT = "android.intent.category.DEFAULT";
	public final static String BROADCAST_ACTION_PLAYLIST_LOADED = "com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public final static String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = "com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = "com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_ACTION_PLAYLIST_SAVED = "com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ACTION_ERROR = "com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.ERROR";
	public static final String BROADCAST_EXTRA_FILES_RES_ID = "com.mivorio.dev184849.app291783.PlaylistManager.extra.FILES_RES_ID";
	public static final String BROADCAST_EXTRA_TITLES_RES_ID = "com.mivorio.dev184849.app291783.PlaylistManager.extra.TITLES_RES_ID";
	public static final String BROADCAST_EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev184849.app291783.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String BROADCAST_EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev184849.app291783.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String BROADCAST_EXTRA_FILENAME = "com.mivorio.dev184849.app291783.PlaylistManager.extra.FILENAME";
	public static final String BROADCAST_EXTRA_PLAYLIST = "com.mivorio.dev184849.app291783.PlaylistManager.extra.PLAYLIST";
	public static final String BROADCAST_EXTRA_PLAYLIST_ID = "com.mivorio.dev184849.app291783.PlaylistManager.extra.PLAYLIST_ID";
	public static final String BROADCAST_EXTRA_STATUS = "com.mivorio.dev184849.app291783.PlaylistManager.extra.STATUS";
	
	/**
	 * Only honoured by EXPAND, and only when the filename extra is not the empty string.
	 */
	public static final String BROADCAST_EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev184849.app291783.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	private static final String ACTION_LOAD = "com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.action.LOAD";
	/**
	 * A max age of zero or less turns off the staleness check in loadSavedPlaylist.
	 */
	private static final String BROADCAST_EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev184849.app291783.PlaylistManager.extra.MAX_AGE_MILLISECS";
	
	private static final String ACTION_SAVE = "com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.action.SAVE";
	
	private static final String ACTION_EXPAND = "com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.action.EXPAND";
		
	/**
	 * Preferences file that holds one key, PREFS_STATUS, with the name of the last status set.
	 */
	private static final String PREFS_NAME = "com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager";
	
	private static final String PREFS_STATUS = "STATUS";
	
	private static final String ACTION_CANCEL = "com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.action.CANCEL";
			
	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
	 * writes it on the worker.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Set only by a CANCEL intent and never cleared here, so afterwards every LOAD or EXPAND this
	 * instance handles reports a cancel.
	 */
	private volatile boolean cancelled;
	
	/**
	 * Replaced for each load or save; the main thread reads it to mark a running serializer
	 * CANCELLED.
	 */
	private volatile PlaylistSerializer serializer;
    /**
     * Replaced for each expand; the main thread calls cancel on it when a cancel arrives or the
     * service is destroyed.
     */
    private volatile PlaylistBuilder builder;
	
	public Podcast6397_PlaylistManager() {
		super("Podcast6397_PlaylistManager");
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Runs on the main thread before the intent is queued, so a cancel takes effect while an
	 * earlier request is still being handled.
	 */
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
            	cancelled = true;
            	
            	// cancel async tasks if running
                if (serializer != null) {
                	serializer.state = SerializerState.CANCELLED;
                }
                if (builder != null) {
                	builder.cancel();
                }
                stopSelf();
            }
        }
        // The cancel intent is still queued through super; when it reaches onHandleIntent its
        // branch does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

	@Override
	public void onDestroy() {
		// While saving, the serializer is left alone so a file write under way can finish; in any
		// other state a pending or running serializer is marked CANCELLED.
		if (status != PlaylistStatus.SAVING) {
			if (serializer != null 
					&& (serializer.state == SerializerState.PENDING
							|| serializer.state == SerializerState.RUNNING)) {
	            serializer.state = SerializerState.CANCELLED;
			}
		}
        // The builder is cancelled whatever the status, so an expand under way is stopped.
        if (builder != null
        		&& (builder.isRunning()
        				|| builder.isPending())) {
        	builder.cancel();
        }
        super.onDestroy();
    }

	/**
	 * Called on the worker thread, one intent at a time; each branch sets a status first and ends
	 * with a broadcast.
	 */
	@Override
    protected void onHandleIntent(Intent intent) {
    	if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(BROADCAST_EXTRA_FILENAME);
                final long maxAgeMillisecs = intent.getLongExtra(BROADCAST_EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
	            // A null or empty filename fails at once with ERROR_LOADING, and the error
	            // broadcast carries no filename extra.
	            if (filename == null || "".equals(filename)) {
		            setStatus(PlaylistStatus.ERROR_LOADING);
		            broadcastError(filename, null);
	            } else {
		            Playlist playlist = loadSavedPlaylist(filename, maxAgeMillisecs);
		            // Checked after the load returns, so a cancel wins over its result; an empty
		            // serializer is reported the same way as a cancel.
		            if (cancelled
		            		|| (serializer != null
		            					&& serializer.isEmpty())
		            	    || (builder != null 
		            	    			&& builder.isCancelled())) {
		                setStatus(PlaylistStatus.CANCELLED_LOADING);
		            	broadcastError(filename, null);
		            } else {
		                // A null playlist here means not found, stale, empty or failed; the
		                // NOT_LOADED broadcast carries the status saying which.
		                if (playlist != null) {
			                broadcastLoaded(playlist, filename);
		                } else {
			                broadcastNotLoaded(filename);
		                }
		            }
	            }
			} else if (ACTION_EXPAND.equals(action)) {
	            setStatus(PlaylistStatus.EXPANDING);
	            
	            Playlist playlistToExpand = intent.getParcelableExtra(BROADCAST_EXTRA_PLAYLIST);
	            if (playlistToExpand != null) {
		            final String playlistID = playlistToExpand.getId();
		            
		            // A missing extra leaves an id at 0, and getStringArray rejects 0 by throwing
		            // Resources.NotFoundException.
		            int filesResID = intent.getIntExtra(BROADCAST_EXTRA_FILES_RES_ID, 0);
		            int titlesResID = intent.getIntExtra(BROADCAST_EXTRA_TITLES_RES_ID, 0);
		            int descriptionsResID = intent.getIntExtra(BROADCAST_EXTRA_DESCRIPTIONS_RES_ID, 0);
		            int trackTypesResID = intent.getIntExtra(BROADCAST_EXTRA_TRACK_TYPES_RES_ID, 0);
	
		            String filename = intent.getStringExtra(BROADCAST_EXTRA_FILENAME);
	                // A null filename passes the empty-string test, so the flag then depends on
	                // the extra alone and savePlaylist later rejects the null with ERROR_SAVING.
	                final boolean saveAfterExpanding = !"".equals(filename)
	                		&& intent.getBooleanExtra(BROADCAST_EXTRA_SAVE_AFTER_EXPANDING, 
	                		false);
		            Playlist expandedPlaylist = null;
		            if (cancelled) {
		                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
		            	broadcastError(null, playlistID);
		            } else if (playlistToExpand != null) {
		                Resources resources = getResources();
		                if (resources != null) {
		                	// The builder is stored in the field before use so a cancel from the
		                	// main thread can reach it during build.
		                	builder = new PlaylistBuilder(playlistToExpand.getId(), playlistToExpand.getActivityClassName());
		                	
		                	if (builder != null) {
			                	String[] filesArray = resources.getStringArray(filesResID);
			                	String[] titlesArray = resources.getStringArray(titlesResID);
			                	String[] descriptionsArray = resources.getStringArray(descriptionsResID);
			                	String[] trackTypesArray = resources.getStringArray(trackTypesResID);
			                	// The header values are copied from the incoming playlist, and the
			                	// four arrays supply the items in matching order.
			                	expandedPlaylist = builder.setTitle(playlistToExpand.getTitle())
			                			.setArtist(playlistToExpand.getArtist())
			                			.setAlbum(playlistToExpand.getAlbum())
			                			.setUri(playlistToExpand.getUri())
			                			.setItems(filesArray,
			                						titlesArray,
			                						descriptionsArray,
			                						trackTypesArray)
			                			.build();
			                	
		                	}
	                	}
		            }
	                	
	                // A builder cancelled during build wins over any result it returned.
	                if (builder != null && builder.isCancelled()) {
	                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	                	broadcastError(null, playlistID);
	                } else {
    	                if (expandedPlaylist != null) {
    	                    setStatus(PlaylistStatus.EXPANDED);
    	    	            broadcastExpanded(expandedPlaylist);
    	    	            // The save runs after the EXPANDED broadcast and in the same handler,
    	    	            // so the status goes EXPANDED, then SAVING, then SAVED or
    	    	            // ERROR_SAVING.
    	    	            if (saveAfterExpanding) {
    	    	            	// save it before returning
    	    	            	savePlaylist(expandedPlaylist, filename);
    	    	            }
    	                } else {
	                        setStatus(PlaylistStatus.ERROR_EXPANDING);
    		            	broadcastError(null, playlistID);
    	                }
	                }
	            } else {
	                setStatus(PlaylistStatus.ERROR_EXPANDING);
                	broadcastError(null, null);
	            }
	        } else if (ACTION_SAVE.equals(action)) {
	            // SAVING is recorded before the extras are checked, so onDestroy leaves the
	            // serializer alone even while savePlaylist is rejecting bad input.
	            setStatus(PlaylistStatus.SAVING);
	            final Playlist playlistToSave = intent.getParcelableExtra(BROADCAST_EXTRA_PLAYLIST);
	            final String filename = intent.getStringExtra(BROADCAST_EXTRA_FILENAME);
	            savePlaylist(playlistToSave, filename);
	        } else if (ACTION_CANCEL.equals(action)) {
	        }
        }
    }

	/**
	 * The status name lets receivers tell the failure apart, for example CANCELLED_LOADING from
	 * ERROR_LOADING; filename and playlist id are added only when non-null.
	 */
	private void broadcastError(final String filename, final String playlistID) {
        Intent broadcastErrorIntent = new Intent();
        broadcastErrorIntent.setAction(BROADCAST_ACTION_ERROR);
        broadcastErrorIntent.addCategory(BROADCAST_ACTION_CATEGORY_DEFAULT);
        broadcastErrorIntent.putExtra(BROADCAST_EXTRA_STATUS, status.name());
        if (filename != null) {
        	broadcastErrorIntent.putExtra(BROADCAST_EXTRA_FILENAME, filename);
        }
        if (playlistID != null) {
        	broadcastErrorIntent.putExtra(BROADCAST_EXTRA_PLAYLIST_ID, playlistID);
        }
        sendBroadcast(broadcastErrorIntent);
	}

	/**
	 * Sends nothing for a null playlist; the playlist id is also sent on its own, so receivers can
	 * match it without reading the parcel.
	 */
	private void broadcastExpanded(Playlist playlist) {
	    if (playlist != null) {
		    Intent broadcastExpandedIntent = new Intent();
		    broadcastExpandedIntent.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
		    broadcastExpandedIntent.addCategory(BROADCAST_ACTION_CATEGORY_DEFAULT);
	    	broadcastExpandedIntent.putExtra(BROADCAST_EXTRA_PLAYLIST, playlist);
	    	broadcastExpandedIntent.putExtra(BROADCAST_EXTRA_PLAYLIST_ID, playlist.getId());
		    sendBroadcast(broadcastExpandedIntent);
	    }
	}

	/**
	 * Unlike the error and not-loaded broadcasts, this one carries no status extra.
	 */
	private void broadcastSaved(final String filename) {
        Intent broadcastSavedIntent = new Intent();
        broadcastSavedIntent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
        broadcastSavedIntent.addCategory(BROADCAST_ACTION_CATEGORY_DEFAULT);
        broadcastSavedIntent.putExtra(BROADCAST_EXTRA_FILENAME, filename);
        sendBroadcast(broadcastSavedIntent);
	}

	/**
	 * The status extra is NOT_FOUND, STALE, ERROR_LOADING or LOADING, the last when the file loads
	 * but is empty or the serializer is left in ERROR.
	 */
	private void broadcastNotLoaded(final String filename) {
        Intent broadcastNotLoadedIntent = new Intent();
        broadcastNotLoadedIntent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
        broadcastNotLoadedIntent.addCategory(BROADCAST_ACTION_CATEGORY_DEFAULT);
        broadcastNotLoadedIntent.putExtra(BROADCAST_EXTRA_STATUS, status.name());
        broadcastNotLoadedIntent.putExtra(BROADCAST_EXTRA_FILENAME, filename);
        sendBroadcast(broadcastNotLoadedIntent);
	}

	/**
	 * Sends nothing for a null playlist.
	 */
	private void broadcastLoaded(Playlist playlist, final String filename) {
        if (playlist != null) {
	        Intent broadcastLoadedIntent = new Intent();
	        broadcastLoadedIntent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
	        broadcastLoadedIntent.addCategory(BROADCAST_ACTION_CATEGORY_DEFAULT);
	        broadcastLoadedIntent.putExtra(BROADCAST_EXTRA_PLAYLIST, playlist);
	        broadcastLoadedIntent.putExtra(BROADCAST_EXTRA_FILENAME, filename);
	        sendBroadcast(broadcastLoadedIntent);
        }
	}

	/**
	 * Returns null unless the file loads, is not empty and is fresh enough. For example, with the
	 * default max age of 86,400,000 ms and a file saved 25 hours ago, age is 90,000,000 ms, so the
	 * status becomes STALE and null is returned.
	 */
	private Playlist loadSavedPlaylist(final String filename, 
										final long maxAgeMillisecs) {
		Playlist playlist = null;
		
        serializer = new PlaylistSerializer();
        if (serializer != null) {
	        try {
	            // The time is taken before the load, so the time spent reading is not counted in
	            // the age.
	            final long now = System.currentTimeMillis();
	            serializer.load(this, filename);
	            if (!serializer.isEmpty() && serializer.state != SerializerState.ERROR) {
	                final long age = now - serializer.timestamp;
	                // A negative age means the saved timestamp is later than now; it is treated as
	                // stale too.
	                if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
	                    setStatus(PlaylistStatus.STALE);
	                } else {
	                    playlist = new Playlist(serializer, this);
	                    setStatus(PlaylistStatus.FRESH);
	                }
	            }
	        } catch (FileNotFoundException e) {
	            Log.w(TAG, "File not found, VAVAVOOM: " + filename);
	            setStatus(PlaylistStatus.NOT_FOUND);
	        } catch (IOException e) {
	            e.printStackTrace();
	        	setStatus(PlaylistStatus.ERROR_LOADING);
	        }
        }
        return playlist;
	}
	
	/**
	 * A null playlist, or a null or empty filename, skips the write and goes straight to
	 * ERROR_SAVING with an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
	    if ((playlist != null) && (filename != null) && !"".equals(filename)) {
	    	setStatus(PlaylistStatus.SAVING);
	        
	    	// Kept in the field so onDestroy can see its state while the write runs.
	    	serializer = new PlaylistSerializer(playlist);
	        try {
		        if (serializer != null) {
					serializer.state = SerializerState.RUNNING;
		            DataOutputStream output = null;
		            try {
		                // MODE_PRIVATE replaces any earlier file of the same name in the app's
		                // private storage.
		                output = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
		                serializer.write(output);
						serializer.state = SerializerState.DONE;
		            } catch (IOException e) {
						// The exception is rethrown after the state is set so the outer catch
						// reaches the ERROR_SAVING path below.
						serializer.state = SerializerState.ERROR;
		                throw e;
		            } finally {
	                    if (output != null) {
	                        try {
	                            // The buffer is flushed in a try so that close in the inner
	                            // finally still runs if the flush throws.
	                            output.flush();
	                        } finally {
								output.close();
	                        }
	                    }
	                }
			    	setStatus(PlaylistStatus.SAVED);
			        broadcastSaved(filename);
		        }
		        // The return skips the error status and broadcast that follow.
		        return;
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
	}

	static boolean isExpanding(ContextWrapper context) {
		return loadStatus(context) == PlaylistStatus.EXPANDING; 
	}

	/**
	 * EXPANDING counts as saving because an expand may save its result before it finishes.
	 */
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = loadStatus(context); 
		return (status == PlaylistStatus.SAVING
					|| status == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * EXPANDING counts as loading as well.
	 */
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = loadStatus(context); 
		return (status == PlaylistStatus.LOADING
					|| status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns UNKNOWN when no status has been stored yet.
	 */
	static PlaylistStatus loadStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(PREFS_STATUS)) {
                // valueOf throws if the stored name is no longer an PlaylistStatus constant. Renaming a
                // constant breaks any status already stored.
                status = PlaylistStatus.valueOf(prefs.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }
		return status;
	}

	/**
	 * The field is set first so a broadcast right after reads the new status; commit writes to
	 * disk before returning, so a static check that follows sees the same value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREFS_STATUS, status.name());
                editor.commit();
            }
        }
	}
}
