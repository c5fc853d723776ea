package com.mivorio.dev184849.app291783;

/**
 * One entry of the AudioCacheMap: whether the file is downloaded, the saved play position, the
 * file name in the cache directory and the state.
 */
public final class CacheItem {
	boolean loaded;
	int position = -1;
	String name = "";
	CacheState state = CacheState.NONE;

	public static CacheItem empty() {
		return new CacheItem();
	}

	public boolean isComplete() {
		return loaded;
	}

	public CacheState getState() {
		return state;
	}
}
