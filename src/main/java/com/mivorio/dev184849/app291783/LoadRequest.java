package com.mivorio.dev184849.app291783;

/**
 * A load request for the loader to process.
 *
 */
final class LoadRequest {
	final IconLoader owner;
	/**
	 * Index into the icon array. With a null callback, delivery is skipped.
	 */
	public int index;
	public DrawableCallback callback;
	
	LoadRequest(IconLoader owner) {
		this.owner = owner;
	}
}
