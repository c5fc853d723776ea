package com.mivorio.dev184849.app291783;

/**
 * Shows track info with only the item's description and URI, all other fields cleared.
 */
final class ErrorTrackInfoTask implements Runnable
{
    final Podcast6397      podcast;
    final AudioItem item;
    
    ErrorTrackInfoTask(final Podcast6397 val, final AudioItem audioItem)
    {
        podcast = val;
        item = audioItem;
    }
    
    @Override
    public final void run()
    {
        podcast.removeDialog(3);
        Podcast6397.clearPendingLoad(podcast);
        // Unlike the metadata listeners, resetTrackInfo runs here before the fields are filled in.
        Podcast6397.resetTrackInfo(podcast);
        podcast.infoText = item.getDescription();
        podcast.title = "";
        podcast.artist = "";
        podcast.album = "";
        podcast.statsText = "";
        podcast.uri = item.getUri();
        Podcast6397.applyTrackInfo(podcast);
        podcast.trackInfoShowing = true;
        podcast.showDialog(2);
        Analytics.logTrackEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
