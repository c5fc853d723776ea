package com.mivorio.dev184849.app291783;

import android.content.Context;

/**
 * Singleton tracker. Events and screen views are sent only while tracker is non-null and
 * initialized is true.
 */
public final class AnalyticsTracker {

	/* Gates all tracking; nothing is set up or sent while false. */
	private static boolean initialized = false;
	
	/**
	 * Store a reference to the application context for getting the package name
	 * when sending events.
	 */
	Context appContext;
	
	/* Google Analytics instance and the tracker obtained from it. */
	private com.google.analytics.tracking.android.ap easyTracker;
	private com.google.analytics.tracking.android.bn tracker;

	/* Constructor is private and this class is a singleton */
	private AnalyticsTracker() {
	}

	/* Opens or closes the gate; Analytics sets it from the opt-in preference. */
	static void setInitialized(boolean value) {
		initialized = value;
	}

	/* Holder */
	public static AnalyticsTracker getInstance() {
		// Holder idiom: the instance is created on first call, and class loading makes that
		// thread-safe.
		return TrackerHolder.instance;
	}

	/**
	 * Sets up the tracker from the given context and, the first time a context
	 * is seen, installs an uncaught exception handler that reports crashes.
	 */
	public void initialize(Context context) {
		/* Note the first time the context is seen */
		boolean needToInitializeUncaughtHandler = (appContext == null);
		
		/* Save a reference to the app context. */
		if (context != null && initialized) {
			// The application context is kept rather than the passed one, so an activity is not
			// held.
			appContext = context.getApplicationContext();
			easyTracker = com.google.analytics.tracking.android.ap.a(context);
			tracker = easyTracker.a("UA-XXXXXXXX-X");
			tracker.a(true);
			tracker.b("4.0.9");
		}
		
		// Runs only on the first call that has a tracker while appContext was still null, so the
		// default handler is wrapped once. The previous default handler is handed on to the new
		// one.
		if (needToInitializeUncaughtHandler && tracker != null) {
			// The listener reads owner.appContext, which is set above.
			setListener(new AnalyticsOptOutListener(this));

			/* Dispatch period of 300 */
			com.google.analytics.tracking.android.v.a().a(300);

			/* Report uncaught exceptions through the tracker */
			Thread.setDefaultUncaughtExceptionHandler(
					new com.google.analytics.tracking.android.s(tracker, com.google.analytics.tracking.android.v.a(),
							Thread.getDefaultUncaughtExceptionHandler(), appContext));
		}
	}
	
	/**
	 * Receives the opt-out state and stores it as the analytics preference.
	 */
	private static class AnalyticsOptOutListener implements com.google.analytics.tracking.android.as {
		final AnalyticsTracker owner;
		
		AnalyticsOptOutListener(AnalyticsTracker owner) {
			this.owner = owner;
		}
		
		@Override
		public final void a(boolean disableTracking) {
			// Tracking is enabled exactly when the opt-out flag is false.
			Analytics.setEnabled(owner.appContext, !disableTracking);
		}
	}
	
	/**
	 * Sets the opt-out listener on the analytics instance.
	 * 
	 * @param listener
	 */
	public void setListener(com.google.analytics.tracking.android.as listener) {
		// Before a successful initialize, the listener is dropped without notice.
		if (easyTracker != null) {
			easyTracker.a(listener);
		}
	}
	
	/**
	 * Send the screen view.
	 * 
	 * @param screen
	 */
	public void trackScreen(String screen) {
		sendScreenView(screen);
	}
	
	/**
	 * Sends a Google Analytics event with given category, action and optional label and value.
	 * 
	 * @param cat The name of the event category.
	 * @param action The name of the event action.
	 * @param label (optional) If null, the package name is used.
	 * @param value (optional)
	 */
	public void trackEvent(String cat, String action, String label, Long value) {
		if (tracker != null && initialized) {
			// A null label becomes the package name; a null value is passed through.
			if (label == null) {
				label = "com.mivorio.dev184849.app291783";
			}
			
			tracker.a(cat, action, label, value);
		}
	}

	/**
	 * Enable or disable the Analytics tracking.
	 *
	 * @param optOut enable/disable
	 */
	public void setOptOut(boolean optOut) {
		if (easyTracker != null) {
			easyTracker.b(optOut);
		}
	}

	/** Send an Empty Event. */
	public void sendEmptyEvent() {
		// All-empty event; it is still subject to the checks in trackEvent.
		trackEvent("", "", "", 0L);
	}
	
	/*****************
	 * Screen Views
	 ****************/
	
	/**
	 * Sends the screen view to analytics with the given name.
	 * 
	 * @param name
	 */
	public void sendScreenView(String name) {
		if (tracker != null && initialized) {
			tracker.c(name);
		}
	}
	
	/* Holder */
	private static class TrackerHolder {
		public static final AnalyticsTracker instance = new AnalyticsTracker();
	}
}
