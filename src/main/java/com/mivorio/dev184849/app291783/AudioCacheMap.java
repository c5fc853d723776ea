/*
 * Maps episode keys to CacheItem entries (loaded flag, position, file name, state) and writes them
 * in two matching forms, a parcel and a DataOutput stream, each a count followed by every entry's
 * fields in one fixed order. Put methods create entries on demand; read methods fall back to an
 * empty item without adding one. Methods that touch the map hold this object's lock, and setState
 * tells the registered listener only about real changes.
 */
package com.mivorio.dev184849.app291783;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The download cache: one CacheItem per episode URI, kept by AudioCacheService, written to and
 * read from the cache file by AudioCacheSaver and AudioCacheLoader, and sent between them as a
 * Parcelable. The files themselves live in getDirectory() on external storage.
 */
public class AudioCacheMap implements CacheStore, Parcelable {
	public static final AudioCacheMap EMPTY = new AudioCacheMap();
	public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();

	/**
	 * Insertion order is kept, so both written forms list entries in the order they were first
	 * added and reading one back restores that order.
	 */
	private final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
	private CacheListener listener;

	public AudioCacheMap() {
	}

	/**
	 * Reads fields in writeToParcel's order; loaded travels as an int, nonzero meaning true.
	 */
	AudioCacheMap(Parcel in) {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			CacheItem item = new CacheItem();
			String key = in.readString();
			item.loaded = in.readInt() != 0;
			item.position = in.readInt();
			item.name = in.readString();
			item.state = CacheState.valueOf(in.readString());
			items.put(key, item);
		}
	}

	AudioCacheMap(DataInput in) throws IOException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			CacheItem item = new CacheItem();
			String key = in.readUTF();
			item.loaded = in.readBoolean();
			item.position = in.readInt();
			item.name = in.readUTF();
			// An unknown state name throws IllegalArgumentException, which AudioCacheLoader
			// catches alongside IOException and reports as ERROR.
			item.state = CacheState.valueOf(in.readUTF());
			items.put(key, item);
		}
	}

	final synchronized void writeTo(DataOutput out) throws IOException {
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> e : items.entrySet()) {
			CacheItem item = e.getValue();
			out.writeUTF(e.getKey());
			out.writeBoolean(item.loaded);
			out.writeInt(item.position);
			out.writeUTF(item.name);
			out.writeUTF(item.state.name());
		}
	}

	@Override
	public synchronized void writeToParcel(Parcel out, int flags) {
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> e : items.entrySet()) {
			CacheItem item = e.getValue();
			out.writeString(e.getKey());
			out.writeInt(item.loaded ? 1 : 0);
			out.writeInt(item.position);
			out.writeString(item.name);
			out.writeString(item.state.name());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Callers hold the lock; the first put for a key adds a fresh entry, so even a setState that
	 * changes nothing leaves the key present for hasItem.
	 */
	private CacheItem entry(String key) {
		CacheItem item = items.get(key);
		if (item == null) {
			item = new CacheItem();
			items.put(key, item);
		}
		return item;
	}

	@Override
	public synchronized void addListener(CacheListener cacheListener) {
		listener = cacheListener;
	}

	@Override
	public synchronized void putBoolean(String key, boolean value) {
		entry(key).loaded = value;
	}

	@Override
	public synchronized void putInt(String key, int value) {
		entry(key).position = value;
	}

	@Override
	public synchronized void putString(String key, String value) {
		// Null is stored as an empty name, which writeUTF accepts and getName treats as unset.
		entry(key).name = value != null ? value : "";
	}

	@Override
	public void putItem(String key, int index, CacheState state) {
		putInt(key, index);
		setState(key, state);
	}

	/**
	 * The listener is copied under the lock and called after it is released; an unchanged state
	 * returns early, so no callback fires.
	 */
	@Override
	public void setState(String key, CacheState state) {
		CacheListener l;
		synchronized (this) {
			CacheItem item = entry(key);
			if (item.state == state)
				return;
			item.state = state;
			l = listener;
		}
		if (l != null)
			l.onStateChanged(key, state);
	}

	@Override
	public synchronized boolean isLoaded(String key) {
		CacheItem item = items.get(key);
		return item != null && item.loaded;
	}

	@Override
	public synchronized boolean hasItem(String key) {
		return items.containsKey(key);
	}

	@Override
	public synchronized int getPosition(String key) {
		return getItem(key).position;
	}

	@Override
	public synchronized CacheState getState(String key) {
		return getItem(key).state;
	}

	@Override
	public synchronized CacheItem getItem(String key) {
		// Unknown keys get CacheItem.empty() and are not added, so getPosition and getState never
		// grow the map.
		CacheItem item = items.get(key);
		return item != null ? item : CacheItem.empty();
	}

	/** The stored file name, or one made from the URI's hash and its extension. */
	@Override
	public synchronized String getName(String key) {
		CacheItem item = items.get(key);
		if (item != null && item.name.length() > 0)
			return item.name;
		// For a key ending in a file such as episode.mp3 the name is the hex form of the hash of
		// the key's length and text plus .mp3; with no extension it is the bare hex hash.
		String ext = MimeTypeMap.getFileExtensionFromUrl(key);
		return Integer.toHexString(HashUtils.combineHash(key.length(), key)) + (ext != null && ext.length() > 0 ? "." + ext : "");
	}

	@Override
	public String getDirectory() {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.mivorio.dev184849.app291783/cache").getAbsolutePath();
	}

	@Override
	public String getPath(String key) {
		return getDirectory() + File.separator + getName(key);
	}

	@Override
	public String getUrl(String key) {
		return Uri.fromFile(new File(getPath(key))).toString();
	}
}
