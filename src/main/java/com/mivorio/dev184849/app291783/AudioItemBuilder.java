package com.mivorio.dev184849.app291783;

/**
 * Builds audio items.
 *
 */
public final class AudioItemBuilder {
	
	String id, title, artist, sourceUri, album, artwork;
	SourceType sourceType;
	int duration;
	
	/**
	 * Defaults are empty strings, a URI source and zero duration, so no field starts null.
	 */
	public AudioItemBuilder() {
		id = "";
		title = "";
		artist = "";
		sourceType = SourceType.URI;
		sourceUri = "";
		album = "";
		artwork = "";
		duration = 0;
	}
	
	/**
	 * Copies an existing item's fields so it can be altered and rebuilt; field values are shared,
	 * not copied.
	 */
	public AudioItemBuilder(AudioItem mediaItem) {
		id = mediaItem.id;
		title = mediaItem.title;
		artist = mediaItem.artist;
		sourceType = mediaItem.sourceType;
		sourceUri = mediaItem.sourceUri;
		album = mediaItem.album;
		artwork = mediaItem.artwork;
		duration = mediaItem.duration;
	}
	
	public final AudioItem build() {
		return new AudioItem(this);
    }
}
