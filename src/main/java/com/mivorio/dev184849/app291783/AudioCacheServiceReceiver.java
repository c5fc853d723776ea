/*
 * Turns broadcasts from the audio cache service into changes on the podcast list activity it is
 * built with, reading and writing that activity's fields directly. A status change, or the load of
 * the activity's own cache file, redraws the list rows. A finished download, or one already in the
 * cache, can start playback of the matching playlist entry. Deletions and errors are shown as long
 * toasts. The activity registers the receiver in onStart and unregisters it in onStop, so it only
 * acts while the activity is started.
 */
package com.mivorio.dev184849.app291783;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class AudioCacheServiceReceiver extends BroadcastReceiver {
    /**
     * Activity whose playlist, list adapter and audio service each branch reads or changes; the
     * receiver holds no state of its own.
     */
    final Podcast6397 podcast;

    public AudioCacheServiceReceiver(Podcast6397 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev184849.app291783.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
            BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
            if (adapter != null) {
                // Redraws every row so the per-item cache state matches what the cache service now
                // reports.
                adapter.notifyDataSetChanged();
            }
        } else if ("com.mivorio.dev184849.app291783.AudioCache.broadcast.DOWNLOADED".equals(action)
                || "com.mivorio.dev184849.app291783.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
            // The source uri is the only link back to a track. A download whose uri is not in the
            // current playlist is ignored, and so is one that arrives before any playlist exists.
            String uri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");

            if (uri != null && uri.length() > 0) {
                int trackIndex = -1;

                if (podcast.playlist != null) {
                    trackIndex = podcast.playlist.indexOfUri(uri);
                }

                // The -1 result from indexOfUri, or from having no playlist at all, means the file
                // belongs to no row shown here, so nothing plays.
                if (trackIndex != -1) {
                    // Playback starts only when the broadcast carries AUTOPLAY true. The
                    // activity's download-and-play action sets that extra when it falls back to a
                    // start intent; a plain download sends false.
                    if (intent.getBooleanExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", false)) {
                        // When the service is already bound, it is first given this playlist so
                        // that TRACK_INDEX in the play intent refers to this list's order. When it
                        // is not bound, the play intent is still sent and the bind follows.
                        if (podcast.audioService != null) {
                            podcast.audioService.setPlaylist(podcast.playlist);
                            podcast.audioService.refresh();

                            podcast.audioService.setActive(true);
                        }

                        Intent playIntent = new Intent("com.mivorio.dev184849.app291783.audio.action.PLAY", null,
                                podcast, AudioService.class);
                        playIntent.putExtra("com.mivorio.dev184849.app291783.extra.TRACK_INDEX", trackIndex);
                        playIntent.putExtra("com.mivorio.dev184849.app291783.extra.PLAYER_TYPE", 2);

                        podcast.startService(playIntent);
                        // bindAudioService does nothing while a bind is done or in progress, so
                        // calling it on every autoplay never starts a second bind.
                        podcast.bindAudioService();
                    }
                }
            }
        } else if ("com.mivorio.dev184849.app291783.AudioCache.broadcast.DELETED".equals(action)) {
            String uri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");

            // Only deletions of files that belong to the shown playlist are announced; deletions
            // of other uris stay silent.
            if ((uri != null && uri.length() > 0) && podcast.playlist != null
                    && podcast.playlist.indexOfUri(uri) != -1) {
                Toast.makeText(podcast, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
            }
        } else if ("com.mivorio.dev184849.app291783.AudioCache.broadcast.LOADED".equals(action)) {
            String filename = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FILENAME");
            // Only the load of this activity's own cache data file triggers a metadata task and a
            // redraw; LOADED broadcasts for any other file are ignored.
            if (filename != null && filename.equals("Podcast6397_cache.dat")) {
                startCacheLoad(podcast);

                BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else if ("com.mivorio.dev184849.app291783.AudioCache.broadcast.CANCELLED".equals(action)) {
        } else if ("com.mivorio.dev184849.app291783.AudioCache.broadcast.ERROR".equals(action)) {
            String errorMessage = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.ERROR_MESSAGE");
            // A missing or empty message shows no toast.
            if (errorMessage != null && errorMessage.length() > 0) {
                Toast.makeText(podcast, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Stores the new task on the activity so onStop can cancel it with cancel(true) and clear the
     * field.
     */
    private static void startCacheLoad(Podcast6397 podcast) {
        podcast.cacheTask = new MetadataCacheTask(podcast);
        if (podcast.cacheTask != null) {
            podcast.cacheTask.execute();
        }
    }
}
