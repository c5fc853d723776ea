/*
 * Toggles the podcast screen's current-time text each time it runs, so running it again and again
 * makes the text blink.
 */
package com.mivorio.dev184849.app291783;

import android.view.View;

final class BlinkRunnable implements Runnable
{
    final Podcast6397      podcast;
    
    BlinkRunnable(final Podcast6397 podcast)
    {
        this.podcast = podcast;
    }
    
    @Override
    public final void run()
    {
        if (podcast.currentTimeText != null)
        {
            // blinkVisible is the state to apply on this run, and it is flipped afterwards so the
            // next run does the opposite. With no text view, nothing changes and the flag stays as
            // it is.
            if (podcast.blinkVisible)
                podcast.currentTimeText.setVisibility(View.VISIBLE);
            else
                podcast.currentTimeText.setVisibility(View.INVISIBLE);
            podcast.blinkVisible = !podcast.blinkVisible;
        }
    }
}
