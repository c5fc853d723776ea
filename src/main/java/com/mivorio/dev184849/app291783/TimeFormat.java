package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Formats playback times ("m:ss", or "h:mm:ss" from an hour) and download sizes for the screens.
 */
final class TimeFormat {
    private TimeFormat() {
    }

    static String formatMillis(int millis) {
        return formatSeconds(Math.max(millis, 0) / 1000);
    }

    static String formatSeconds(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        int secs = seconds % 60;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, secs)
                : String.format("%d:%02d", minutes, secs);
    }

    static String formatProgress(Context context, long progressBytes, long totalBytes, String format) {
        return String.format(format, Formatter.formatShortFileSize(context, progressBytes),
                Formatter.formatShortFileSize(context, totalBytes));
    }

    static String formatSize(Context context, long bytes, String format) {
        return String.format(format, Formatter.formatShortFileSize(context, bytes));
    }

    /** A byte count as a progress bar value: kilobytes, so that sizes over 2 GB still fit an int. */
    static int toProgressValue(long bytes) {
        return (int) (bytes / 1024);
    }
}
