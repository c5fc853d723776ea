package com.mivorio.dev184849.app291783;

import android.view.View;

final class PlayClickListener2 implements View.OnClickListener
{
    final Podcast6397_Episode episode;
    
    private PlayClickListener2(final Podcast6397_Episode episode)
    {
        this.episode = episode;
    }
    
    /**
     * The byte argument is unused; it only selects this constructor.
     */
    PlayClickListener2(final Podcast6397_Episode episode, final byte unused)
    {
        this(episode);
    }
    
    /**
     * Starts playback in the episode's current playMode, then logs the play event.
     */
    public final void onClick(final View view)
    {
        episode.playTrack(episode.playMode);
        Analytics.logEpisodeEvent("Podcast Episode", "Play", "Podcast6397");
    }
}
