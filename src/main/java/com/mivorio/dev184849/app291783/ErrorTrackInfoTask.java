/*
 * Shows the track-info dialog with only the item's own description and URI, used when no metadata
 * could be read. It closes the "getting track info" dialog and clears the pending request first.
 */
package com.mivorio.dev184849.app291783;

final class ErrorTrackInfoTask implements Runnable
{
    final Podcast6397      podcast;
    final AudioItem item;
    
    ErrorTrackInfoTask(final Podcast6397 podcast, final AudioItem audioItem)
    {
        this.podcast = podcast;
        item = audioItem;
    }
    
    @Override
    public final void run()
    {
        podcast.removeDialog(Podcast6397.DIALOG_GETTING_TRACK_INFO);
        podcast.pendingItem = null;
        // Unlike the metadata listeners, the task is cleared here before the fields are filled in.
        podcast.trackInfoTask = null;
        // No metadata is available, so title, artist, album and stream stats are blanked.
        // Otherwise applyTrackInfo could show values left over from an earlier track.
        podcast.trackInfoDescription = item.getDescription();
        podcast.trackInfoTitle = "";
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoShoutcast = "";
        podcast.uri = item.getUri();
        Podcast6397.applyTrackInfo(podcast);
        // showingTrackInfo is set before showDialog, so the flag is already true when the dialog
        // is built.
        podcast.showingTrackInfo = true;
        podcast.showDialog(Podcast6397.DIALOG_TRACK_INFO);
        Analytics.logTrackEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
