/*
 * Wraps a call to the service's startAudio with a fixed path so it can run as a Runnable.
 */
package com.mivorio.dev184849.app291783;

final class StartAudioRunnable implements Runnable {
	final AudioService service;
	final String path;
	
	StartAudioRunnable(AudioService service, String path) {
		this.service = service;
		this.path = path;
	}
	
	@Override
	public final void run() {
		service.startAudio(path);
	}
}
