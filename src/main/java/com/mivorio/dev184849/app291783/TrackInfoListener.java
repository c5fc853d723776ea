/*
 * Receives stream statistics for a track and fills the track-info dialog. It adds the current song
 * title to the description and writes a multi-line stats summary.
 */
package com.mivorio.dev184849.app291783;

final class TrackInfoListener implements MetadataCallback
{
    final Podcast6397      podcast;
    final AudioItem item;
    
    TrackInfoListener(final Podcast6397 podcast, final AudioItem audioItem)
    {
        this.podcast = podcast;
        item = audioItem;
    }
    
    @Override
    public final void onMetadata(final StreamStats stats)
    {
        podcast.removeDialog(Podcast6397.DIALOG_GETTING_TRACK_INFO);
        podcast.pendingItem = null;
        // Both null and the shared empty stats count as no data, and in that case only the item's
        // description is shown.
        if (stats != null && stats != StreamStats.empty())
        {
            final String nl = System.getProperty("line.separator");
            // If a song title exists, it is added after a blank line: for a description "News" and
            // title "Live", the description becomes "News", two line separators, then "Live".
            if (stats.getSongTitle().length() > 0)
                podcast.trackInfoDescription = item.getDescription() + nl + nl + stats.getSongTitle();
            else 
                podcast.trackInfoDescription = item.getDescription();
            final String onlineStr;
            // Any non-zero status counts as online.
            if (stats.getStatus() != 0)
                onlineStr = podcast.getString(R.string.metadata_status_online);
            else
                onlineStr = podcast.getString(R.string.metadata_status_offline);
            // The summary has five lines in this order: status, current and unique listeners,
            // peak, maximum, and bitrate. Each line comes from a formatted resource string.
            final StringBuilder sb = new StringBuilder(onlineStr);
            sb.append(nl);
            sb.append(podcast.getString(R.string.metadata_current_listeners, Integer.valueOf(stats.getCurrentListeners()), Integer.valueOf(stats.getUniqueListeners())));
            sb.append(nl);
            sb.append(podcast.getString(R.string.metadata_peak_listeners, Integer.valueOf(stats.getPeakListeners())));
            sb.append(nl);
            sb.append(podcast.getString(R.string.metadata_max_listeners, Integer.valueOf(stats.getMaxListeners())));
            sb.append(nl);
            sb.append(podcast.getString(R.string.metadata_bitrate, Integer.valueOf(stats.getBitrate())));
            podcast.trackInfoShoutcast = sb.toString();
        }
        else 
        {
            podcast.trackInfoDescription = item.getDescription();
            podcast.trackInfoShoutcast = "";
        }
        // Stream data has no title, artist or album, so these are blanked here. That keeps values
        // from an earlier track out of the dialog.
        podcast.trackInfoTitle = "";
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.uri = item.getUri();
        Podcast6397.applyTrackInfo(podcast);
        podcast.showingTrackInfo = true;
        // The task and flags are cleared before showDialog, so the dialog is built with the
        // finished state.
        podcast.trackInfoTask = null;
        podcast.showDialog(Podcast6397.DIALOG_TRACK_INFO);
        Analytics.logTrackEvent("Podcast", "Show Track Info", "7.html");
    }
}
