/*
 * Immutable values copied from a StreamStatsBuilder, with one shared empty instance for pages that
 * could not be read.
 */
package com.mivorio.dev184849.app291783;

/**
 * A Shoutcast server's statistics from its 7.html status page.
 */
final class StreamStats {
    /**
     * All counts are zero and the title is an empty string.
     */
    private static final StreamStats EMPTY = new StreamStatsBuilder().build();

    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    // 7.html lists current listeners, status, peak, max, unique listeners, bitrate and song title.
    StreamStats(StreamStatsBuilder b) {
        currentListeners = b.currentListeners;
        status = b.status;
        peakListeners = b.peakListeners;
        maxListeners = b.maxListeners;
        uniqueListeners = b.uniqueListeners;
        bitrate = b.bitrate;
        songTitle = b.songTitle;
    }

    /**
     * Every failed read returns this one shared object.
     */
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
