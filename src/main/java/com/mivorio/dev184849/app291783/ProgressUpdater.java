/*
 * Periodic task that moves the podcast seek bar and time label to the player's position. If there
 * is no seek bar, it falls back to a full playback-UI refresh.
 */
package com.mivorio.dev184849.app291783;

final class ProgressUpdater implements Runnable
{
    final Podcast6397   podcast;
    
    ProgressUpdater(final Podcast6397 podcast)
    {
        this.podcast = podcast;
    }
    
    public final void run()
    {
        if (podcast.audioService != null)
        {
            if (podcast.seekBar != null)
            {
                final int pos = podcast.audioService.getPosition();
                // A position of -1 shows "0:00", but it is still passed to setProgress as-is.
                if (pos != -1)
                {
                    podcast.seekBar.setProgress(pos);
                    podcast.setCurrentTime(TimeFormat.formatMillis(pos));
                }
                else
                {
                    podcast.seekBar.setProgress(pos);
                    podcast.setCurrentTime("0:00");
                }
                // progressUpdater is rescheduled every 1000 ms only while playing, so after a
                // pause or stop it must be posted again.
                if (podcast.audioService.isPlaying())
                    podcast.seekBar.postDelayed(podcast.progressUpdater, 1000L);
            }
            else
            {
                // With no seek bar the task does not post itself again, and the UI refresh is left
                // to decide what happens next.
                Podcast6397.updatePlaybackUi(podcast);
            }
        }
    }
}
