/*
 * Collects the six metadata strings through setters, each returning the builder so calls can
 * chain. build passes them to MediaMetadata in constructor order, and any field left unset stays
 * null.
 */
package com.mivorio.dev184849.app291783;

final class MediaMetadataBuilder {
    private String title, artist, album, year, duration, genre;

    MediaMetadataBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    MediaMetadataBuilder setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    MediaMetadataBuilder setAlbum(String album) {
        this.album = album;
        return this;
    }

    MediaMetadataBuilder setYear(String year) {
        this.year = year;
        return this;
    }

    MediaMetadataBuilder setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    MediaMetadataBuilder setGenre(String genre) {
        this.genre = genre;
        return this;
    }

    /**
     * Each call builds a new object from the current fields.
     */
    MediaMetadata build() {
        return new MediaMetadata(title, artist, album, year, duration, genre);
    }
}
