package com.mivorio.dev184849.app291783;

/**
 * Per-key cache store. FileDeleteHandler clears a key's flag and sets its state to READY after a
 * delete.
 */
public interface CacheStore {
	void addListener(CacheListener cacheListener);
	void putBoolean(String key, boolean value);
	void putInt(String key, int value);
	boolean isLoaded(String key);
	boolean hasItem(String key);
	int getPosition(String key);
	String getPath(String path);
	String getName(String path);
	String getDirectory();
	String getUrl(String path);
	void putString(String key, String value);
	CacheState getState(String path);
	CacheItem getItem(String path);
	void putItem(String key, int index, CacheState state);
	void setState(String key, CacheState state);
}
