/*
 * Bound directly to the service: it broadcasts each state change first, then notifies the
 * service's listener if set.
 */
package com.mivorio.dev184849.app291783;

final class ServiceCacheListener implements CacheListener {
	final AudioCacheService service;
	
	ServiceCacheListener(AudioCacheService service) {
		this.service = service;
	}
	
	@Override
	public final void onStateChanged(String name, CacheState cacheState) {
		service.broadcastStatusChange(name, cacheState);
		if (service.listener != null) {
			service.listener.onStateChanged(name, cacheState);
		}
	}
}
