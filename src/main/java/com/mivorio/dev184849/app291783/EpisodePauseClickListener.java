package com.mivorio.dev184849.app291783;

import android.view.View;

final class EpisodePauseClickListener implements View.OnClickListener
{
    final Podcast6397_Episode episode;

    EpisodePauseClickListener(final Podcast6397_Episode episode)
    {
        this.episode = episode;
    }

    /**
     * This click pauses; EpisodePlayClickListener is the one that starts playback.
     */
    public final void onClick(final View view)
    {
        episode.pausePlayback();
    }
}
