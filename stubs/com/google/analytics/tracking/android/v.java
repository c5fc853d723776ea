// Stand-in for Google Analytics' service manager ("v"): keeps the dispatch period; dispatching sends nothing.
package com.google.analytics.tracking.android;

public class v {
	private static final v instance = new v();
	int dispatchPeriod;

	public static v a() {
		return instance;
	}

	public void a(int seconds) {
		dispatchPeriod = seconds;
	}

	/** Dispatch: nothing is sent. */
	public void c() {
	}
}
