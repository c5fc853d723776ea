package com.mivorio.dev184849.app291783;

/**
 * Track-info handler for media metadata. Title, artist and album come from the metadata, and the
 * stats text is always empty.
 */
final class MetadataListener2 implements MediaMetadataCallback
{
    final Podcast6397   podcast;
    final AudioItem     item;
    
    MetadataListener2(final Podcast6397 podcast, final AudioItem item)
    {
        this.podcast = podcast;
        this.item = item;
    }
    
    public final void onMetadata(final TrackMetadata md)
    {
        podcast.removeDialog(3);
        Podcast6397.clearPendingLoad(podcast);
        podcast.infoText = item.getDescription();
        // Null metadata blanks all three fields rather than keeping a previous track's values.
        if (md != null)
        {
            podcast.title = md.getTitle();
            podcast.artist = md.getArtist();
            podcast.album = md.getAlbum();
        }
        else
        {
            podcast.title = "";
            podcast.artist = "";
            podcast.album = "";
        }
        podcast.statsText = "";
        podcast.uri = item.getUri();
        Podcast6397.applyTrackInfo(podcast);
        podcast.trackInfoShowing = true;
        Podcast6397.resetTrackInfo(podcast);
        podcast.showDialog(2);
        Analytics.logTrackEvent("Podcast", "Show Track Info", "MediaMetadata");
    }
}
