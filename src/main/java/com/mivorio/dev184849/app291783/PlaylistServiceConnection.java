/*
 * Binds the podcast screen to the audio playback service. It either pushes this screen's playlist
 * to the service or adopts the service's list, then restarts playback and refreshes the UI and
 * menu.
 */
package com.mivorio.dev184849.app291783;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection implements ServiceConnection
{
    final Podcast6397 podcast;
    
    PlaylistServiceConnection(final Podcast6397 podcast)
    {
        this.podcast = podcast;
    }
    
    public final void onServiceConnected(final ComponentName className, final IBinder service)
    {
        podcast.audioService = (AudioService) ((ServiceBinder) service).getService();
        podcast.audioBound = true;
        // The UI is refreshed once at connect time and again after the playlist is settled.
        Podcast6397.updatePlaybackUi(podcast);
        if (podcast.playlist != null && podcast.audioService != null)
        {
            final Playlist list = podcast.audioService.getPlaylist();
            // A missing or empty service playlist is replaced by this screen's playlist. Playback
            // starts, and the prepared flag is set from Options.
            if (list == null || list.size() == 0)
            {
                podcast.audioService.setPlaylist(podcast.playlist);
                podcast.audioService.startPlayback();
                podcast.audioService.setPrepared(Options.isEnabled());
            }
            else if (podcast.playlist.accepts(list))
            {
                podcast.playlist = list;
                podcast.audioService.startPlayback();
                podcast.audioService.setPrepared(Options.isEnabled());
                Options.isEnabled();
                final PlaylistAdapter adapter = (PlaylistAdapter)podcast.getListAdapter();
                if (adapter != null)
                {
                    adapter.setPlaylist(list);
                }
            }
            Options.isEnabled();
            Podcast6397.updatePlaybackUi(podcast);
        }
        // The menu is rebuilt on every connect, even when there is no playlist to reconcile.
        podcast.invalidateOptionsMenu();
    }
    
    public final void onServiceDisconnected(final ComponentName className)
    {
        // Only the bound flag is cleared. The audioService reference stays set after a disconnect.
        podcast.audioBound = false;
    }
}
