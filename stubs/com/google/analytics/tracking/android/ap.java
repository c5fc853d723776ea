// Stand-in for Google Analytics (its obfuscated GoogleAnalytics "ap"): hands out trackers and keeps the app opt-out; sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ap {
	private static ap instance;
	private final Map<String, bn> trackers = new HashMap<String, bn>();
	boolean optOut;

	public static synchronized ap a(Context context) {
		if (instance == null) {
			instance = new ap();
		}
		return instance;
	}

	public synchronized bn a(String trackingId) {
		bn tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new bn(this);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/** Reports the app opt-out to the callback. */
	public void a(as callback) {
		callback.a(optOut);
	}

	public void b(boolean optOut) {
		this.optOut = optOut;
	}
}
