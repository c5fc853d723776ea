package com.mivorio.dev184849.app291783;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the dialog is cancelled, e.g. by the back key.
 */
final class CancelListener implements DialogInterface.OnCancelListener
{
    final Podcast6397      podcast;
    
    CancelListener(final Podcast6397 podcast)
    {
        this.podcast = podcast;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        podcast.showingTrackInfo = false;
    }
}
