// Stand-in for Google Analytics' app opt-out callback ("as").
package com.google.analytics.tracking.android;

public interface as {
	void a(boolean optOut);
}
