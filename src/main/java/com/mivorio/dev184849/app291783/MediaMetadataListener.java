/*
 * Receives extracted media metadata for a track and shows it in the track-info dialog. It replaces
 * the progress dialog and clears the pending item and task.
 */
package com.mivorio.dev184849.app291783;

final class MediaMetadataListener implements MediaMetadataCallback
{
    final Podcast6397   podcast;
    final AudioItem     item;
    
    MediaMetadataListener(final Podcast6397 podcast, final AudioItem item)
    {
        this.podcast = podcast;
        this.item = item;
    }
    
    public final void onMetadataExtracted(final MediaMetadata md)
    {
        podcast.removeDialog(Podcast6397.DIALOG_GETTING_TRACK_INFO);
        podcast.pendingItem = null;
        podcast.trackInfoDescription = item.getDescription();
        // A null metadata object leaves the title, artist and album blank, and the description
        // comes only from the item.
        if (md != null)
        {
            podcast.trackInfoTitle = md.getTitle();
            podcast.trackInfoArtist = md.getArtist();
            podcast.trackInfoAlbum = md.getAlbum();
        }
        else
        {
            podcast.trackInfoTitle = "";
            podcast.trackInfoArtist = "";
            podcast.trackInfoAlbum = "";
        }
        // Stream stats are cleared here, since they apply only to the stream path in
        // TrackInfoListener.
        podcast.trackInfoShoutcast = "";
        podcast.uri = item.getUri();
        Podcast6397.applyTrackInfo(podcast);
        // Both flags are updated before showDialog, so the dialog and any cancel listeners see the
        // finished state.
        podcast.showingTrackInfo = true;
        podcast.trackInfoTask = null;
        podcast.showDialog(Podcast6397.DIALOG_TRACK_INFO);
        Analytics.logTrackEvent("Podcast", "Show Track Info", "MediaMetadata");
    }
}
