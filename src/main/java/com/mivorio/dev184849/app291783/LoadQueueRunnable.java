package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * A single queue on which load requests are made for icons, that are
 * processed as they are added.
 * 
 */
final class LoadQueueRunnable implements Runnable {
	final IconLoader owner;
	
	LoadQueueRunnable(IconLoader owner) {
		this.owner = owner;
	}
	
	/**
	 * Process the queue in a synchronized block in a background thread and
	 * execute the callback on the main thread Handler for the client object
	 * to be actually set on the UI thread.
	 */
	@Override
	public final void run() {
		/* Start processing the queue */
		synchronized(this) {
			// Drains the queue until it is empty. The lock held is this runnable's, not the
			// list's.
			while (owner.queue.size() > 0) {
				LoadRequest request = (LoadRequest)owner.queue.remove(0);

				if (request == null) {
					continue;
				}

				/* Deliver a cached copy from memory */
				if (owner.drawableCache.contains(request.index) && owner.drawableCache.getDrawable(request.index) != null) {
					owner.handler.post(new CachedDeliveryRunnable(this, request));
					continue;
				}
				
				Drawable iconDrawable = null;

				/* Get the icons by reference from the context */
				Context context = null;
				if (owner.contextRef != null) {
					context = (Context)owner.contextRef.get();
				}
				
				/* Update the icon array if required */
				TypedArray iconArray = null;
				if (owner.iconArrayRef != null) {
					iconArray = (TypedArray)owner.iconArrayRef.get();
				}
				// A cleared weak reference triggers a reload from the context's resources.
				if (iconArray == null && context != null) {
					owner.reloadIcons(context.getResources());
					if (owner.iconArrayRef != null) {
						iconArray = (TypedArray)owner.iconArrayRef.get();
					}
				}
				
				/* Load the icon if the index is valid for the array, cache it
				 * and post it to the handler for delivery. */
				if (context != null && iconArray != null && request != null
						&& request.index >= 0 && request.index < 16777215 
						&& request.index < iconArray.length()) {
					// Only indexes from 0 up to 16777214 that are also inside the array are
					// loaded; others are dropped with no callback. A missing resource is
					// swallowed, also with no callback.
					try {
						iconDrawable = iconArray.getDrawable(request.index);
						if (iconDrawable != null) {
							// Cached before posting, so later requests for the same index hit the
							// cache.
							owner.drawableCache.putDrawable(request.index, iconDrawable);
							owner.handler.post(new DrawableDeliveryRunnable(this, request, iconDrawable));
						}
					}
					catch (Resources.NotFoundException nfe) {
					}
				}
			}
		}
	}
}
