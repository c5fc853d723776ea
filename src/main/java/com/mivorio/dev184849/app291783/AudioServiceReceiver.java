/*
 * Mirrors audio service broadcasts into the podcast list activity, but only while the service is
 * playing the same playlist the activity shows. State changes redraw the list rows, position
 * updates move the seek bar and the elapsed-time label, and service errors replace the status
 * text.
 */
package com.mivorio.dev184849.app291783;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class AudioServiceReceiver extends BroadcastReceiver {
    final Podcast6397 podcast;

    public AudioServiceReceiver(Podcast6397 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Checked once for each broadcast. If the service holds another playlist, or either the
        // service or the playlist is null, every action is dropped, so another list's playback
        // never drives this screen.
        boolean isOurPlaylist = podcast.isServicePlayingPlaylist();

        if (isOurPlaylist) {
            if ("com.mivorio.dev184849.app291783.broadcast.STATE_CHANGED".equals(action)) {
                BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.mivorio.dev184849.app291783.broadcast.POSITION_CHANGED".equals(action)) {
                // onStop sets seekBar to null, and then neither the bar nor the time label moves
                // until seekBar is set again.
                if (podcast.seekBar != null) {
                    // The position is in milliseconds and defaults to 0 when absent. The same
                    // value is passed unchanged to the seek bar as progress and to
                    // TimeFormat.formatMillis for the label.
                    int position = intent.getIntExtra("com.mivorio.dev184849.app291783.extra.SEEK_POSITION", 0);
                    podcast.seekBar.setProgress(position);
                    updateCurrentTime(podcast, TimeFormat.formatMillis(position));
                }
            } else if ("com.mivorio.dev184849.app291783.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            } else if ("com.mivorio.dev184849.app291783.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.mivorio.dev184849.app291783.broadcast.ERROR".equals(action)) {
                String error = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.ERROR_MESSAGE");
                if (error != null) {
                    podcast.setStatusText(error);
                }
            }
        }
    }

    /**
     * Looks up the time label the first time and caches it on the activity, sharing the field with
     * the activity's setCurrentTime. If the layout has no such view, the field stays null and the
     * text is skipped.
     */
    private static void updateCurrentTime(Podcast6397 podcast, String currentTime) {
        if (podcast.currentTimeText == null) {
            podcast.currentTimeText = (TextView) podcast.findViewById(R.id.time_current);
        }

        if (podcast.currentTimeText != null) {
            podcast.currentTimeText.setText(currentTime);
        }
    }
}
