/*
 * Starts playback of the episode in its current play mode when the view is clicked, then logs the
 * event to analytics.
 */
package com.mivorio.dev184849.app291783;

import android.view.View;

final class EpisodePlayClickListener implements View.OnClickListener
{
    final Podcast6397_Episode episode;
    
    EpisodePlayClickListener(final Podcast6397_Episode episode)
    {
        this.episode = episode;
    }
    
    public final void onClick(final View view)
    {
        episode.playTrack(episode.playMode);
        // Logged after playTrack returns, so the event is recorded whatever playTrack did.
        Analytics.logEpisodeEvent("Podcast Episode", "Play", "Podcast6397");
    }
}
