/*
 * Key-based store of cache entries, with per-key flags, numbers, strings, positions, paths, names,
 * URLs and states. It also has one shared directory and registration of listeners for state
 * changes.
 */
package com.mivorio.dev184849.app291783;

public interface CacheStore {
	void addListener(CacheListener cacheListener);
	void putBoolean(String key, boolean value);
	void putInt(String key, int value);
	boolean isLoaded(String key);
	boolean hasItem(String key);
	int getPosition(String key);
	String getPath(String key);
	String getName(String key);
	String getDirectory();
	String getUrl(String key);
	void putString(String key, String value);
	CacheState getState(String key);
	CacheItem getItem(String key);
	void putItem(String key, int position, CacheState state);
	void setState(String key, CacheState state);
}
