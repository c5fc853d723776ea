package com.mivorio.dev184849.app291783;

/**
 * Title, artist, album, year, duration and genre read from a media file; any may be null.
 */
final class MediaMetadata {
    private static final MediaMetadata EMPTY = new MediaMetadata("", "", "", "", "", "");

    private final String title, artist, album, year, duration, genre;

    MediaMetadata(String title, String artist, String album, String year, String duration, String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
    }

    static MediaMetadata empty() {
        return EMPTY;
    }

    String getTitle() {
        return title;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }
}
