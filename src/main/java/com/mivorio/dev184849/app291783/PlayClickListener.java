package com.mivorio.dev184849.app291783;

import android.view.View;

final class PlayClickListener implements View.OnClickListener
{
    final Podcast6397_Episode episode;

    private PlayClickListener(final Podcast6397_Episode episode)
    {
        this.episode = episode;
    }

    /**
     * The byte argument is unused; it only selects this constructor.
     */
    PlayClickListener(final Podcast6397_Episode episode, final byte unused)
    {
        this(episode);
    }

    /**
     * This click pauses; PlayClickListener2 is the one that starts playback.
     */
    public final void onClick(final View view)
    {
        episode.pausePlayback();
    }
}
