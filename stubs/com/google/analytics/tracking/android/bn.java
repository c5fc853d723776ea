// Stand-in for the Google Analytics tracker ("bn"): keeps the hits handed to it, unless the app opted out; sends nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class bn {
	private final ap analytics;
	public final List<String> hits = new ArrayList<String>();

	bn(ap analytics) {
		this.analytics = analytics;
	}

	public void a(boolean value) {
	}

	public void b(String appVersion) {
	}

	/** An event hit. */
	public void a(String category, String action, String label, Long value) {
		hit("event " + category + "/" + action + "/" + label + "/" + value);
	}

	/** A screen view hit. */
	public void c(String screen) {
		hit("view " + screen);
	}

	private synchronized void hit(String hit) {
		if (!analytics.optOut) {
			hits.add(hit);
		}
	}
}
