package com.mivorio.dev184849.app291783;

/**
 * The kind of an entry in R.array.*_track_types: a file, a URL, a live stream, or a podcast feed
 * whose items become the playlist's episodes.
 */
public enum TrackType {
	FILE("file"), URL("url"), STREAM("stream"), PODCAST("podcast");

	final String typeName;

	TrackType(String typeName) {
		this.typeName = typeName;
	}

	public boolean isLiveStream() {
		return this == STREAM;
	}

	public boolean isPodcastFeed() {
		return this == PODCAST;
	}

	static TrackType of(String name) {
		for (TrackType type : values()) {
			if (type.typeName.equalsIgnoreCase(name == null ? "" : name.trim())) {
				return type;
			}
		}
		return URL;
	}
}
