package com.mivorio.dev184849.app291783;

/**
 * One queued load; callback may be null.
 */
final class LoadRequest {
	LoadRequest(ImageLoader aLoader) {
		loader = aLoader;
	}

	final ImageLoader loader;
	public String url;
	public ImageCallback callback;
}
