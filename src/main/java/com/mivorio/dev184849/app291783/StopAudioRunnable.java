/*
 * Wraps a call to the service's stopAudio with a fixed path so it can run as a Runnable.
 */
package com.mivorio.dev184849.app291783;

final class StopAudioRunnable implements Runnable {
	final AudioService service;
	final String path;
	
	StopAudioRunnable(AudioService service, String path) {
		this.service = service;
		this.path = path;
	}
	
	@Override
	public final void run() {
		service.stopAudio(path);
	}
}
