/*
 * Holds one playlist track as final fields copied from AudioItemBuilder or read from a parcel. Two
 * items count as the same track when id and source URI match, whatever their other fields. The
 * source type decides how the item is reached: local file, asset, external, or remote URI, and
 * only a remote item that is not a live stream counts as downloadable.
 */
package com.mivorio.dev184849.app291783;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. Immutable; AudioItemBuilder makes and copies items, and the parcel
 * form carries every field.
 */
public final class AudioItem implements Parcelable {
	public static final Parcelable.Creator<AudioItem> CREATOR = new AudioItemCreator();

	/**
	 * One shared item with the builder's defaults, returned by empty() when there is no track.
	 */
	private static final AudioItem EMPTY = new AudioItemBuilder().build();

	final String id, title, artist, sourceUri, album, artwork, description, date;
	final SourceType sourceType;
	final TrackType trackType;
	final int duration;
	/**
	 * Each item gets its own Options, taken neither from the builder nor from the parcel.
	 */
	private final Options settings = new Options();

	AudioItem(AudioItemBuilder builder) {
		id = builder.id;
		title = builder.title;
		artist = builder.artist;
		sourceType = builder.sourceType;
		sourceUri = builder.sourceUri;
		album = builder.album;
		artwork = builder.artwork;
		description = builder.description;
		date = builder.date;
		trackType = builder.trackType;
		duration = builder.duration;
	}

	/**
	 * Reads strings in the exact order writeToParcel writes them; enum fields come back through
	 * valueOf by name, so an unknown name throws IllegalArgumentException.
	 */
	AudioItem(Parcel in) {
		id = in.readString();
		title = in.readString();
		artist = in.readString();
		sourceType = SourceType.valueOf(in.readString());
		sourceUri = in.readString();
		album = in.readString();
		artwork = in.readString();
		description = in.readString();
		date = in.readString();
		trackType = TrackType.valueOf(in.readString());
		duration = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(title);
		out.writeString(artist);
		out.writeString(sourceType.name());
		out.writeString(sourceUri);
		out.writeString(album);
		out.writeString(artwork);
		out.writeString(description);
		out.writeString(date);
		out.writeString(trackType.name());
		out.writeInt(duration);
	}

	public static AudioItem empty() {
		return EMPTY;
	}

	/** True when both are null or both name the same track. */
	public static boolean isSame(AudioItem a, AudioItem b) {
		// isSame(null, null) is true through a == b; isSame(x, null) and isSame(null, x) are
		// false.
		return a == b || (a != null && a.isSameAs(b));
	}

	public boolean isSameAs(AudioItem other) {
		// Calls equals on this item's id and sourceUri, so both must be non-null; title, duration
		// and the other fields are not compared.
		return other != null && id.equals(other.id) && sourceUri.equals(other.sourceUri);
	}

	public String getId() {
		return id;
	}

	public String getUri() {
		return sourceUri;
	}

	public String getUrl() {
		return sourceUri;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getArtwork() {
		return artwork;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	/** Duration in seconds, 0 when unknown. */
	public int getDuration() {
		return duration;
	}

	public SourceType getSourceType() {
		return sourceType;
	}

	public TrackType getTrackType() {
		return trackType;
	}

	public Options getSettings() {
		return settings;
	}

	public boolean isLocal() {
		return sourceType == SourceType.FILE;
	}

	public boolean isAsset() {
		return sourceType == SourceType.ASSET;
	}

	/** Bundled items ship with the app, in the playlist's assets folder. */
	public boolean isBundled() {
		return isAsset();
	}

	public boolean isExternal() {
		return sourceType == SourceType.EXTERNAL;
	}

	public boolean isRemote() {
		// A URI item with an empty sourceUri counts as not remote, so it is neither downloadable
		// nor auto-cached.
		return sourceType == SourceType.URI && sourceUri.length() > 0;
	}

	/** A remote item that is not a live stream can be saved in the download cache. */
	public boolean isDownloadable() {
		return isRemote() && !trackType.isLiveStream();
	}

	public boolean isAutoCache() {
		return isDownloadable();
	}

	@Override
	public String toString() {
		return title + " <" + sourceUri + ">";
	}
}
