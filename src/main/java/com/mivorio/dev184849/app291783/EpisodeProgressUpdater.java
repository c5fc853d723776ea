/*
 * Periodic task that moves the episode seek bar and time label to the player's position. It posts
 * itself again every 1000 ms through the seek bar while playback continues.
 */
package com.mivorio.dev184849.app291783;

final class EpisodeProgressUpdater implements Runnable
{
    final Podcast6397_Episode      episode;
    
    EpisodeProgressUpdater(final Podcast6397_Episode episode)
    {
        this.episode = episode;
    }
    
    public final void run()
    {
        // Does nothing unless a seek bar exists and the bound player is playing or paused. When it
        // is skipped, the ticker stops until something posts it again.
        if (episode.seekBar != null && episode.audioService != null &&
            (episode.audioService.isPlaying() || episode.audioService.isPaused()))
        {
            boolean playerMatch = false;
            if (episode.playlist != null && episode.playlist.matches(episode.audioService.getPlaylist()))
                playerMatch = true;
            boolean isCurrent = false;
            // The bar follows the player only when the player is on this screen's playlist and on
            // the same track index. Otherwise the bar is left alone but the loop keeps running.
            if (playerMatch && episode.audioService.getTrackIndex() == episode.trackIndex)
                isCurrent = true;
            if (isCurrent)
            {
                final int pos = episode.audioService.getPosition();
                // A position of 0 or below is shown as 0 and "0:00".
                if (pos > 0)
                {
                    episode.seekBar.setProgress(pos);
                    episode.setCurrentTime(TimeFormat.formatMillis(pos));
                }
                else
                {
                    episode.seekBar.setProgress(0);
                    episode.setCurrentTime("0:00");
                }
            }
            // Posting again only while playing means a pause ends the loop after one last update.
            if (episode.audioService.isPlaying())
                episode.seekBar.postDelayed(episode.seekProgressRunnable, 1000);
        }
    }
}
