/*
 * Applies the results of the playlist manager service to the podcast list activity. A loaded or
 * expanded playlist replaces the activity's playlist, gets repeat set to OFF and keeps the
 * activity's current shuffle mode, and is reconciled with whatever the audio service is playing.
 * It is then bound to the list and handed to the service, and a loaded playlist is also saved
 * back. When no saved playlist is available, an expansion is requested; the end of an expansion,
 * or its error, stops the refresh spinner.
 */
package com.mivorio.dev184849.app291783;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaylistManagerReceiver extends BroadcastReceiver {
    final Podcast6397 podcast;

    public PlaylistManagerReceiver(Podcast6397 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Decided before podcast.playlist is replaced, so it compares the service's list with
            // the old playlist. It is true when the service has no playlist or holds this same
            // one, meaning the service can be moved to the new copy.
            boolean loadAndPlay = podcast.audioService != null
                    && (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist()
                            .isSamePlaylist(podcast.playlist));
            RepeatMode mode = RepeatMode.OFF;
            // Read while the old playlist is still in place, so the shuffle choice carries over to
            // the freshly loaded list; repeat is reset to OFF every time.
            ShuffleMode shuffle = podcast.getShuffleMode();

            Playlist playlist = intent
                    .getParcelableExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.PLAYLIST");
            if (playlist != null) {
                podcast.playlist = playlist;
                podcast.playlist.setRepeatMode(mode);
                podcast.playlist.setShuffleMode(shuffle);
                syncAudioService(podcast, podcast.playlist);

                podcast.bindListAdapter(podcast.getListView());
                // A loaded playlist is written back through the manager here. The expanded branch
                // skips this because expandPlaylist already asks the manager to save after
                // expanding.
                podcast.savePlaylist();
                if (loadAndPlay) {
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.refresh();
                }

                // Rebuilds the options menu so items that depend on the playlist, such as
                // go-to-current-track and the share provider's text, are computed again.
                podcast.invalidateOptionsMenu();
            }
        } else if ("com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // No usable saved playlist exists, so the activity builds one from its resources and
            // asks the manager to expand it; the answer comes back as PLAYLIST_EXPANDED or ERROR.
            podcast.expandPlaylist();
        } else if ("com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            boolean loadAndPlay = podcast.audioService != null
                    && (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist()
                            .isSamePlaylist(podcast.playlist));
            RepeatMode mode = RepeatMode.OFF;
            ShuffleMode shuffle = podcast.getShuffleMode();

            Playlist playlist = intent
                    .getParcelableExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.PLAYLIST");
            if (playlist != null) {
                podcast.playlist = playlist;
                podcast.playlist.setRepeatMode(mode);
                podcast.playlist.setShuffleMode(shuffle);
                syncAudioService(podcast, podcast.playlist);

                podcast.bindListAdapter(podcast.getListView());
                if (loadAndPlay) {
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.refresh();
                }

                podcast.invalidateOptionsMenu();
            }
            // Runs even when the broadcast carries no playlist, so the spinner stops once an
            // expansion finishes, whatever its result.
            podcast.hideRefreshProgress();
        } else if ("com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
        } else if ("com.mivorio.dev184849.app291783.Podcast6397.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusString = intent
                    .getStringExtra("com.mivorio.dev184849.app291783.PlaylistManager.extra.STATUS");
            if (statusString != null) {
                // valueOf throws IllegalArgumentException for a name that is not a PlaylistStatus
                // constant.
                PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                switch (status) {
                // Only an expansion failure needs UI work here: it stops the spinner that
                // expandPlaylist started.
                case ERROR_EXPANDING:
                    podcast.hideRefreshProgress();
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * Carries the service's playback position into a newly delivered copy of the playlist, then
     * hands that copy to the service. With no service playlist, the copy is handed over as it is.
     * If the service's list is identical, only the player state is copied. If it is the same
     * playlist in another form, the current index is found again. If it is a different playlist,
     * the method returns and the service keeps its own list.
     */
    private static void syncAudioService(Podcast6397 podcast, Playlist playlist) {
        if (podcast.audioService != null && playlist != null) {
            Playlist servicePlaylist = podcast.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.prepare();
                // isIdentical is checked against podcast.playlist, which both callers have just
                // set to the object passed in as playlist.
                if (!servicePlaylist.isIdentical(podcast.playlist)) {
                    if (servicePlaylist.isSamePlaylist(playlist)) {
                        int currentIndex = servicePlaylist.getCurrentIndex();
                        // The service's index is used only while it still points at the item the
                        // service is playing, and it is then copied across unchanged. Otherwise
                        // the playing item is looked up in the new list, first with indexOf and
                        // then by uri.
                        if (currentIndex == -1
                                || !AudioItem.isSame(servicePlaylist.getItem(currentIndex),
                                        podcast.audioService.getCurrentItem())) {
                            AudioItem item = podcast.audioService.getCurrentItem();
                            currentIndex = -1;
                            if (item != null) {
                                currentIndex = playlist.indexOf(item);
                                if (currentIndex == -1) {
                                    currentIndex = playlist.indexOfUri(item.getUri());
                                }
                            }
                        }

                        // A result of -1, or an index beyond the new list's end, is not applied,
                        // so the new list keeps its own current index.
                        if (playlist.isValidIndex(currentIndex)) {
                            playlist.setCurrentIndex(currentIndex);
                        }
                    } else {
                        // A different playlist is playing, so neither the service nor the new list
                        // is changed.
                        return;
                    }
                }

                // Copies the service's player state into the new list, so rows and context menus
                // drawn from it show the real playback state.
                playlist.setPlayerState(podcast.audioService.getPlayerState());
            }

            podcast.audioService.setPlaylist(playlist);
            podcast.audioService.refresh();
        }
    }
}
