/*
 * Binds the episode screen to the audio cache service. On connect it loads the shared cache file,
 * then refreshes the current track's status, its progress when needed, and the menu items. On
 * disconnect it drops the service reference.
 */
package com.mivorio.dev184849.app291783;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection implements ServiceConnection
{
    final Podcast6397_Episode episode;
    
    EpisodeCacheConnection(final Podcast6397_Episode episode)
    {
        this.episode = episode;
    }
    
    public final void onServiceConnected(final ComponentName className,
            final IBinder service)
    {
        episode.cacheService = (AudioCacheService) ((ServiceBinder) service)
                .getService();
        episode.cacheBound = true;
        // The rest depends on a non-null service. A null service still leaves cacheBound set to
        // true.
        if (episode.cacheService != null)
        {
            episode.cacheService.requestAudio("Podcast6397_cache.dat");
            if (episode.playlist != null)
            {
                final AudioItem item = episode.playlist
                        .getItem(episode.trackIndex);
                if (item != null)
                {
                    episode.updateStatusFor(item.getUrl());
                    // With no player bound, progress always comes from the cache for this URL.
                    if (episode.audioService == null)
                    {
                        episode.updateProgressFor(item.getUrl());
                    }
                    else
                    {
                        // The track is current only if the player's playlist matches this screen's
                        // and the player is on the same index. In that case progress is skipped
                        // here, because the player's live position is shown instead.
                        boolean isCurrent = false;
                        if (episode.playlist.matches(episode.audioService
                                .getPlaylist())
                                && episode.audioService.getTrackIndex() == episode.trackIndex)
                            isCurrent = true;
                        if (!isCurrent)
                            episode.updateProgressFor(item.getUrl());
                    }
                }
                // This runs whenever a playlist exists, even when the item at trackIndex is null.
                episode.updateMenuItems();
            }
        }
    }

    public final void onServiceDisconnected(final ComponentName className)
    {
        episode.cacheBound = false;
        episode.cacheService = null;
    }
}
