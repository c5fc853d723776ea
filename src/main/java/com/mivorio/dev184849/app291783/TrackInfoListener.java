package com.mivorio.dev184849.app291783;

/**
 * Builds the track-info dialog text from stream statistics for one item, then shows dialog 2.
 */
final class TrackInfoListener implements MetadataCallback
{
    final Podcast6397      podcast;
    final AudioItem item;
    
    TrackInfoListener(final Podcast6397 val, final AudioItem audioItem)
    {
        podcast = val;
        item = audioItem;
    }
    
    @Override
    public final void onMetadata(final StreamStats stats)
    {
        // Dialog 3 is closed and the pending load is cleared before dialog 2 is shown.
        podcast.removeDialog(3);
        Podcast6397.clearPendingLoad(podcast);
        // Both a null result and StreamStats.empty() fall back to the bare description with empty
        // stats text.
        if (stats != null && stats != StreamStats.empty())
        {
            final String nl = System.getProperty("line.separator");
            // The song title is appended after a blank line only when it is non-empty.
            if (stats.getSongTitle().length() > 0)
                podcast.infoText = item.getDescription() + nl + nl + stats.getSongTitle();
            else 
                podcast.infoText = item.getDescription();
            final String onlineStr;
            // Any nonzero status counts as online.
            if (stats.getStatus() != 0)
                onlineStr = podcast.getString(R.string.metadata_status_online);
            else
                onlineStr = podcast.getString(R.string.metadata_status_offline);
            final StringBuilder sb = new StringBuilder(onlineStr);
            sb.append(nl);
            sb.append(podcast.getString(R.string.metadata_current_listeners, Integer.valueOf(stats.getCurrentListeners()), Integer.valueOf(stats.getUniqueListeners())));
            sb.append(nl);
            sb.append(podcast.getString(R.string.metadata_peak_listeners, Integer.valueOf(stats.getPeakListeners())));
            sb.append(nl);
            sb.append(podcast.getString(R.string.metadata_max_listeners, Integer.valueOf(stats.getMaxListeners())));
            sb.append(nl);
            sb.append(podcast.getString(R.string.metadata_bitrate, Integer.valueOf(stats.getBitrate())));
            podcast.statsText = sb.toString();
        }
        else 
        {
            podcast.infoText = item.getDescription();
            podcast.statsText = "";
        }
        // Stream statistics carry no title, artist or album, so these are blanked to keep a
        // previous track's values from showing.
        podcast.title = "";
        podcast.artist = "";
        podcast.album = "";
        podcast.uri = item.getUri();
        Podcast6397.applyTrackInfo(podcast);
        podcast.trackInfoShowing = true;
        Podcast6397.resetTrackInfo(podcast);
        podcast.showDialog(2);
        Analytics.logTrackEvent("Podcast", "Show Track Info", "7.html");
    }
}
