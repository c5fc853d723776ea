/*
 * Handles binding to the audio cache service for the podcast screen. On connect it stores the
 * service, asks it to load the shared cache file, gives the list adapter the cache, and refreshes
 * the playback UI. On disconnect it clears the bound flag and the adapter's cache reference.
 */
package com.mivorio.dev184849.app291783;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection
{
    final Podcast6397 podcast;
    
    CacheServiceConnection(final Podcast6397 podcast)
    {
        this.podcast = podcast;
    }
    
    public final void onServiceConnected(final ComponentName className, final IBinder service)
    {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or these casts
        // throw ClassCastException.
        podcast.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        podcast.cacheBound = true;
        podcast.cacheService.requestAudio("Podcast6397_cache.dat");
        Options.isEnabled();
        // The player is marked prepared only when it is bound and already holds a playlist
        // matching this screen's. The null checks let the cache connect before the player does.
        if (podcast.audioService != null && podcast.playlist != null && podcast.playlist.matches(podcast.audioService.getPlaylist()))
            podcast.audioService.setPrepared(true);
        final PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
        if (adapter != null)
            adapter.setCacheStore(podcast.cacheService);
        // The UI is refreshed last, so it sees the new cache service and adapter state.
        Podcast6397.updatePlaybackUi(podcast);
    }
    
    public final void onServiceDisconnected(final ComponentName className)
    {
        podcast.cacheBound = false;
        podcast.cacheStore = null;
        Options.isEnabled();
        final PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
        if (adapter != null)
            adapter.setCacheStore(null);
    }
}
