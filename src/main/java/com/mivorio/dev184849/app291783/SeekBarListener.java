/*
 * Handles user drags on the episode seek bar. It seeks the player when the player is on this
 * track, updates the time label, and saves the position in the cache under the current file.
 */
package com.mivorio.dev184849.app291783;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final Podcast6397_Episode episode;
    
    SeekBarListener(final Podcast6397_Episode episode)
    {
        this.episode = episode;
    }
    
    public final void onProgressChanged(final SeekBar sb, final int progress, final boolean fromUser)
    {
        // Changes made in code, such as progress-ticker updates, are ignored, so only user drags
        // seek or save.
        if (fromUser && episode.audioService != null)
        {
            boolean playerMatch = false;
            if (episode.playlist != null && episode.playlist.matches(episode.audioService.getPlaylist()))
                playerMatch = true;
            // A seek is sent only when the player is on this screen's playlist and track.
            // Otherwise the label and saved position still change, which lets the user set a start
            // point before playing.
            if (playerMatch && episode.audioService.getTrackIndex() == episode.trackIndex)
                episode.audioService.seekTo(progress);
            episode.setCurrentTime(TimeFormat.formatMillis(progress));
            // The position is saved in milliseconds under the current file, so progress can be
            // restored later.
            if (episode.cacheService != null)
                episode.cacheService.putInt(episode.getCurrentFile(), progress);
        }
    }
    
    public final void onStartTrackingTouch(final SeekBar sb)
    {
    }
    
    public final void onStopTrackingTouch(final SeekBar sb)
    {
    }
}
