/*
 * On each finish notice, calls refresh(true) on the Youtube74666 instance it was built with.
 */
package com.mivorio.dev184849.app291783;

final class YoutubeCallback implements YoutubeListener {
	final Youtube74666 youtube;
	
	YoutubeCallback(Youtube74666 youtube) {
		this.youtube = youtube;
	}

	@Override
	public final void onFinished() {
		youtube.refresh(true);
	}
}
