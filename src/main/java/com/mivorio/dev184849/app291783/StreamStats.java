package com.mivorio.dev184849.app291783;

/**
 * A Shoutcast server's statistics from its 7.html status page.
 */
final class StreamStats {
    private static final StreamStats EMPTY = new OptionsBuilder().build();

    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    // 7.html lists current listeners, status, peak, max, unique listeners, bitrate and song title.
    StreamStats(OptionsBuilder b, byte unused) {
        currentListeners = b.count;
        status = b.depth;
        peakListeners = b.flags;
        maxListeners = b.limit;
        uniqueListeners = b.offset;
        bitrate = b.priority;
        songTitle = b.feedUrl;
    }

    static StreamStats empty() {
        return EMPTY;
    }

    int getCurrentListeners() {
        return currentListeners;
    }

    int getStatus() {
        return status;
    }

    int getPeakListeners() {
        return peakListeners;
    }

    int getMaxListeners() {
        return maxListeners;
    }

    int getUniqueListeners() {
        return uniqueListeners;
    }

    int getBitrate() {
        return bitrate;
    }

    String getSongTitle() {
        return songTitle;
    }
}
