package com.mivorio.dev184849.app291783;

/**
 * A load request for the loader to process: an icon index for the IconLoader, or a URL for the
 * ImageLoader.
 * One queued load; callback may be null.
 */
final class LoadRequest {
	final IconLoader owner;
	final ImageLoader loader;
	/**
	 * Index into the icon array. With a null callback, delivery is skipped.
	 */
	public int index;
	public DrawableCallback drawableCallback;
	public String url;
	public ImageCallback callback;
	
	LoadRequest(IconLoader owner) {
		this.owner = owner;
		this.loader = null;
	}

	LoadRequest(ImageLoader aLoader) {
		loader = aLoader;
		this.owner = null;
	}
}
