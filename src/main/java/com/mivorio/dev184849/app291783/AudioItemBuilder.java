/*
 * Fluent builder holding every AudioItem field. Each setter returns the builder so calls chain,
 * and build hands the builder itself to the AudioItem constructor.
 */
package com.mivorio.dev184849.app291783;

/**
 * Builds audio items.
 *
 */
public final class AudioItemBuilder {
	
	String id, title, artist, sourceUri, album, artwork, description, date;
	SourceType sourceType;
	TrackType trackType;
	int duration;
	
	/**
	 * Defaults are empty strings, a URI source, a URL track type and zero duration, so an item
	 * built without setters has no null strings.
	 */
	public AudioItemBuilder() {
		id = "";
		title = "";
		artist = "";
		sourceType = SourceType.URI;
		sourceUri = "";
		album = "";
		artwork = "";
		description = "";
		date = "";
		trackType = TrackType.URL;
		duration = 0;
	}
	
	/**
	 * Copies every field of an existing item, so a few can be changed and a new item built; a null
	 * item throws.
	 */
	public AudioItemBuilder(AudioItem mediaItem) {
		id = mediaItem.id;
		title = mediaItem.title;
		artist = mediaItem.artist;
		sourceType = mediaItem.sourceType;
		sourceUri = mediaItem.sourceUri;
		album = mediaItem.album;
		artwork = mediaItem.artwork;
		description = mediaItem.description;
		date = mediaItem.date;
		trackType = mediaItem.trackType;
		duration = mediaItem.duration;
	}

	public AudioItemBuilder setId(String id) {
		this.id = id;
		return this;
	}

	public AudioItemBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public AudioItemBuilder setArtist(String artist) {
		this.artist = artist;
		return this;
	}

	public AudioItemBuilder setAlbum(String album) {
		this.album = album;
		return this;
	}

	public AudioItemBuilder setDescription(String description) {
		this.description = description;
		return this;
	}

	public AudioItemBuilder setDate(String date) {
		this.date = date;
		return this;
	}

	public AudioItemBuilder setDuration(int seconds) {
		this.duration = seconds;
		return this;
	}

	public AudioItemBuilder setTrackType(TrackType trackType) {
		this.trackType = trackType;
		return this;
	}

	/** Sets the URI and the source kind that its form names (see SourceType.of). */
	public AudioItemBuilder setSource(String uri) {
		// The URI and its derived source type are set together; no setter changes sourceType
		// alone, so it always follows the last URI given.
		this.sourceUri = uri;
		this.sourceType = SourceType.of(uri);
		return this;
	}
	
	/**
	 * Each call creates a new item from the builder's current values, so the builder can be
	 * reused.
	 */
	public final AudioItem build() {
		return new AudioItem(this);
    }
}
