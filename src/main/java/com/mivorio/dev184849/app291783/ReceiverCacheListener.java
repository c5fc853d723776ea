/*
 * Forwards each cache state change through the receiver's service. It always broadcasts the
 * change, then tells the service's listener if one is set.
 */
package com.mivorio.dev184849.app291783;

final class ReceiverCacheListener implements CacheListener {
	final AudioCacheService.AudioCacheLoaderReceiver receiver;
	
	ReceiverCacheListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public final void onStateChanged(String name, CacheState state) {
		receiver.service.broadcastStatusChange(name, state);
		if (receiver.service.listener != null) {
			receiver.service.listener.onStateChanged(name, state);
		}
	}
}
