/*
 * Binds the episode screen to the audio playback service and makes the screen's playlist and the
 * service's playlist agree. If the screen has no playlist, it may take over the service's
 * playlist. If it has one, it either pushes its own playlist to the service or adopts the
 * service's, depending on what the service already holds. Afterwards the progress ticker restarts
 * for a paused current track.
 */
package com.mivorio.dev184849.app291783;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeServiceConnection implements ServiceConnection
{
    final Podcast6397_Episode episode;
    
    EpisodeServiceConnection(final Podcast6397_Episode episode)
    {
        this.episode = episode;
    }
    
    public final void onServiceConnected(final ComponentName className,
            final IBinder service)
    {
        episode.audioService = (AudioService) ((ServiceBinder) service)
                .getService();
        if (episode.audioService != null)
        {
            episode.audioBound = true;
            // Sync runs before any playlist decision, as soon as the service is known to be
            // non-null.
            episode.syncPlayback();
            if (episode.playlist == null)
            {
                final Playlist serviceList = episode.audioService.getPlaylist();
                // The service's playlist is adopted only if it is non-empty and the service mode
                // equals 2.
                if (serviceList != null && serviceList.size() > 0
                        && episode.audioService.getMode() == 2)
                {
                    final String ourClass = episode.getClass().getName();
                    // The playlist must record this activity's class name, either exactly or as a
                    // substring of the full class name, so lists opened from other screens are not
                    // taken over.
                    if (ourClass.equals(serviceList.getActivityClassName())
                            || ourClass.contains(serviceList.getActivityClassName()))
                    {
                        episode.playlist = serviceList;
                        // loadTrack opens the track at the service's current index.
                        episode.loadTrack(episode.playlist.getCurrentIndex());
                    }
                }
            }
            else
            {
                final Playlist serviceList = episode.audioService.getPlaylist();
                // An empty or missing service playlist is replaced by this screen's, and playback
                // starts.
                if (serviceList == null || serviceList.size() == 0)
                {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.startPlayback();
                }
                else if (episode.playlist.accepts(serviceList))
                {
                    episode.playlist = serviceList;
                }
                else
                {
                    // A different playlist in the service is replaced only when its player is not
                    // preparing, playing or paused. Active playback of another list is left
                    // running.
                    final PlayerState state = serviceList.getPlayerState();
                    if (state != PlayerState.Preparing && state != PlayerState.Playing
                            && state != PlayerState.Paused)
                    {
                        episode.audioService.setPlaylist(episode.playlist);
                        episode.audioService.startPlayback();
                    }
                }
                // The menu is rebuilt after any of the three branches, because the playlist may
                // have changed.
                episode.invalidateOptionsMenu();
                // If the player is paused on this screen's track and its current item is the same
                // item, the progress ticker restarts to show the paused position.
                if (episode.audioService != null
                        && episode.playlist.getCurrentIndex() == episode.trackIndex
                        && episode.audioService.state == PlayerState.Paused)
                {
                    final AudioItem item = episode.playlist.getCurrentItem();
                    if (item != null
                            && item.isSameAs(episode.audioService
                                    .getCurrentItem()))
                        episode.startProgressTicker();
                }
            }
        }
    }

    /**
     * Clearing audioService makes the progress and seek code skip the player until it binds again.
     */
    public final void onServiceDisconnected(final ComponentName className)
    {
        episode.audioBound = false;
        episode.audioService = null;
    }
}
