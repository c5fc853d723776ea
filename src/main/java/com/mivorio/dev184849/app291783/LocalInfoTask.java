/*
 * Runs MediaMetadataRetriever off the main thread for a path, a file: URI or an http(s) URL, then
 * hands the result to the listener on the main thread. Any runtime failure while reading gives the
 * empty metadata instead, and the retriever is released in every case. Cancelling the task drops
 * the listener, so no result is delivered afterwards.
 */
package com.mivorio.dev184849.app291783;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Reads the media metadata of a file (a path or file: URI) or a remote file (an http URL) in the
 * background. Empty metadata is delivered if it cannot be read.
 */
final class LocalInfoTask extends AsyncTask<String, Void, MediaMetadata> implements TrackInfoTask {
    private MediaMetadataCallback listener;

    LocalInfoTask(MediaMetadataCallback listener) {
        this.listener = listener;
    }

    @Override
    protected MediaMetadata doInBackground(String... uris) {
        // Only the first argument is read.
        String uri = uris[0];
        if (uri == null || uri.length() == 0) {
            return MediaMetadata.empty();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                // A network source goes through the headers overload; the empty map adds no
                // request headers.
                retriever.setDataSource(uri, new HashMap<String, String>());
            } else {
                retriever.setDataSource(uri.startsWith("file://") ? uri.substring(7) : uri);
            }
            // When the track has no artist, the album artist is used instead.
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            return new MediaMetadataBuilder()
                    .setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .setArtist(artist != null ? artist : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                    .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                    .build();
        } catch (RuntimeException e) {
            return MediaMetadata.empty();
        } finally {
            // An exception from release is swallowed, so the value chosen in try or catch is still
            // returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(MediaMetadata metadata) {
        // isCancelled also covers a cancel that arrived after the background work had already
        // finished.
        if (!isCancelled() && listener != null) {
            listener.onMetadataExtracted(metadata);
        }
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }
}
