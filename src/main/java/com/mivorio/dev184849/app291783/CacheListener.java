/*
 * Callback told when the cache state stored under a key changes.
 */
package com.mivorio.dev184849.app291783;

public interface CacheListener {
	void onStateChanged(String key, CacheState state);
}
