package com.mivorio.dev184849.app291783;

import android.content.DialogInterface;

/**
 * Cancels a running trackInfoTask, allowing interruption, and undoes its pending state. With no
 * task, nothing happens and dialog 3 is left as is.
 */
final class CancelMetadataListener implements DialogInterface.OnCancelListener
{
    final Podcast6397      podcast;
    
    CancelMetadataListener(final Podcast6397 podcast)
    {
        this.podcast = podcast;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        if (podcast.trackInfoTask != null)
        {
            podcast.trackInfoTask.cancel(true);
            podcast.trackInfoTask = null;
            podcast.pendingItem = null;
            podcast.removeDialog(Podcast6397.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
