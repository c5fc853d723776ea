package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A list of tracks with its current index, shuffle and repeat modes and the player state. Built by
 * PlaylistBuilder, restored from a PlaylistSerializer, and parcelled between the screens, the
 * playlist manager and the audio service.
 */
public final class Playlist implements Parcelable {
	public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
		@Override
		public Playlist createFromParcel(Parcel in) {
			return new Playlist(in);
		}

		@Override
		public Playlist[] newArray(int size) {
			return new Playlist[size];
		}
	};

	private static Random random;

	String id = "", title = "", artist = "", album = "", uri = "", folder = "", activityClassName = "";
	PlaylistType type = PlaylistType.MANUAL;
	final List<AudioItem> items = new ArrayList<AudioItem>();
	int currentIndex = -1;
	ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	RepeatMode repeatMode = RepeatMode.OFF;
	PlayerState playerState = PlayerState.Stopped;

	Playlist() {
	}

	/** The playlist that serializer read from its file. */
	public Playlist(PlaylistSerializer serializer, Context context) {
		serializer.copyTo(this);
	}

	private Playlist(Parcel in) {
		id = in.readString();
		title = in.readString();
		artist = in.readString();
		album = in.readString();
		uri = in.readString();
		folder = in.readString();
		activityClassName = in.readString();
		type = PlaylistType.valueOf(in.readString());
		in.readTypedList(items, AudioItem.CREATOR);
		currentIndex = in.readInt();
		shuffleMode = ShuffleMode.valueOf(in.readString());
		repeatMode = RepeatMode.valueOf(in.readString());
		playerState = PlayerState.valueOf(in.readString());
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
		out.writeString(album);
		out.writeString(uri);
		out.writeString(folder);
		out.writeString(activityClassName);
		out.writeString(type.name());
		out.writeTypedList(items);
		out.writeInt(currentIndex);
		out.writeString(shuffleMode.name());
		out.writeString(repeatMode.name());
		out.writeString(playerState.name());
	}

	/** True when the screen's track types hold a podcast feed, whose episodes are fetched. */
	public static boolean isExpandable(Context context) {
		for (String type : context.getResources().getStringArray(R.array.Podcast6397_track_types)) {
			if (TrackType.of(type).isPodcastFeed()) {
				return true;
			}
		}
		return false;
	}

	/** Readies the shared random source that shuffled moves draw from. */
	public static synchronized void prepare() {
		if (random == null) {
			random = new Random();
		}
	}

	public String getId() {
		return id;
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

	public String getUri() {
		return uri;
	}

	/** The uri of the item at position, or null. */
	public String getUri(int position) {
		AudioItem item = getItem(position);
		return item != null ? item.getUri() : null;
	}

	public String getFolder() {
		return folder;
	}

	public String getActivityClassName() {
		return activityClassName;
	}

	public PlaylistType getType() {
		return type;
	}

	public int size() {
		return items.size();
	}

	public List<AudioItem> getItems() {
		return items;
	}

	public AudioItem getItem(int index) {
		return isValidIndex(index) ? items.get(index) : null;
	}

	public AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	public boolean isValidIndex(int index) {
		return index >= 0 && index < items.size();
	}

	public boolean isCurrentIndex(int index) {
		return index != -1 && index == currentIndex;
	}

	public int indexOf(AudioItem item) {
		for (int i = 0; i < items.size(); i++) {
			if (AudioItem.isSame(items.get(i), item)) {
				return i;
			}
		}
		return -1;
	}

	public int indexOfUri(String itemUri) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getUri().equals(itemUri)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Moves to the next track and tells whether there is one. A finished track repeats under
	 * ONE_TRACK; the end of the list wraps under ALL_TRACKS; SHUFFLE picks another track at random.
	 */
	public boolean moveToNext(AdvanceReason reason) {
		if (items.isEmpty()) {
			return false;
		}
		if (reason == AdvanceReason.COMPLETED && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) {
			return true;
		}
		if (shuffleMode == ShuffleMode.SHUFFLE && items.size() > 1) {
			prepare();
			int next = random.nextInt(items.size() - 1);
			currentIndex = next >= currentIndex && currentIndex >= 0 ? next + 1 : next;
			return true;
		}
		if (currentIndex + 1 < items.size()) {
			currentIndex++;
			return true;
		}
		if (repeatMode == RepeatMode.ALL_TRACKS) {
			currentIndex = 0;
			return true;
		}
		return false;
	}

	/** Moves to the previous track; the start of the list wraps under ALL_TRACKS. */
	public boolean moveToPrevious() {
		if (currentIndex > 0) {
			currentIndex--;
			return true;
		}
		if (repeatMode == RepeatMode.ALL_TRACKS && !items.isEmpty()) {
			currentIndex = items.size() - 1;
			return true;
		}
		return false;
	}

	public ShuffleMode getShuffleMode() {
		return shuffleMode;
	}

	public void setShuffleMode(ShuffleMode mode) {
		shuffleMode = mode;
	}

	public RepeatMode getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
	}

	public PlayerState getPlayerState() {
		return playerState;
	}

	public void setPlayerState(PlayerState state) {
		playerState = state;
	}

	/** True when playlistId is this playlist's id. */
	public boolean matches(String playlistId) {
		return id.equals(playlistId);
	}

	public boolean matches(Playlist other) {
		return other != null && matches(other.id);
	}

	public boolean isSamePlaylist(Playlist other) {
		return matches(other);
	}

	/** The same playlist holding the same tracks, so the other copy may stand for this one. */
	public boolean accepts(Playlist other) {
		if (!isSamePlaylist(other) || other.items.size() != items.size()) {
			return false;
		}
		for (int i = 0; i < items.size(); i++) {
			if (!AudioItem.isSame(items.get(i), other.items.get(i))) {
				return false;
			}
		}
		return true;
	}

	/** The same tracks in the same playback position and state. */
	public boolean isIdentical(Playlist other) {
		return other == this || (accepts(other) && other.currentIndex == currentIndex
				&& other.playerState == playerState);
	}

	@Override
	public String toString() {
		return "Playlist " + id + " (" + items.size() + " items)";
	}
}
