/*
 * Closes the "getting track info" dialog and shows a long toast saying the track info could not be
 * loaded.
 */
package com.mivorio.dev184849.app291783;

import android.widget.Toast;

final class TrackInfoErrorToast implements Runnable
{
    final Podcast6397      podcast;
    
    TrackInfoErrorToast(final Podcast6397 podcast)
    {
        this.podcast = podcast;
    }
    
    @Override
    public final void run()
    {
        podcast.removeDialog(Podcast6397.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(podcast, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
