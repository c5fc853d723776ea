/*
 * Makes the episode screen's current-time text blink: each run shows or hides it and flips
 * blinkVisible, which holds the state for the next run.
 */
package com.mivorio.dev184849.app291783;

import android.view.View;

final class EpisodeBlinkRunnable implements Runnable
{
    final Podcast6397_Episode      episode;
    
    EpisodeBlinkRunnable(final Podcast6397_Episode episode)
    {
        this.episode = episode;
    }
    
    @Override
    public final void run()
    {
        if (episode.currentTimeText != null)
        {
            // If blinkVisible is true, the text is shown now and the next run hides it. A null
            // text view skips the toggle and leaves the flag unchanged.
            if (episode.blinkVisible)
                episode.currentTimeText.setVisibility(View.VISIBLE);
            else
                episode.currentTimeText.setVisibility(View.INVISIBLE);
            episode.blinkVisible = !episode.blinkVisible;
        }
    }
}
