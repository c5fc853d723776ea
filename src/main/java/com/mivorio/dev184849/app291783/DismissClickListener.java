package com.mivorio.dev184849.app291783;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo on any button click; which is ignored, so every button acts the same.
 */
final class DismissClickListener implements DialogInterface.OnClickListener
{
    final Podcast6397      podcast;
    
    DismissClickListener(final Podcast6397 podcast)
    {
        this.podcast = podcast;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        podcast.showingTrackInfo = false;
    }
}
