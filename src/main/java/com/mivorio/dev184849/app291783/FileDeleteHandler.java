/*
 * Handles the result of deleting a cached file. On success it marks the entry false and READY in
 * the service's cache map, then broadcasts the deletion. On failure it broadcasts an item error
 * whose message includes the path.
 */
package com.mivorio.dev184849.app291783;

final class FileDeleteHandler implements FileDeleteCallback {
	final AudioCacheService service;
	final String fileName, path;
	
	FileDeleteHandler(AudioCacheService service, String fileName, String path) {
		this.service = service;
		this.fileName = fileName;
		this.path = path;
	}
	
	@Override
	public final void onDeleteComplete(boolean success) {
		if (success) {
			service.cacheMap.putBoolean(fileName, false);
			service.cacheMap.setState(fileName, CacheState.READY);

			service.broadcastDeleted(fileName, path);
		}
		else {
			service.broadcastItemError(fileName, service.getString(R.string.unable_to_delete_file, path));
		}
	}
}
