package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The screens' analytics calls, over AnalyticsTracker. Tracking runs only while the analytics
 * opt-in preference (PodcastPreferences.ANALYTICS, on by default) is on.
 */
final class Analytics {
	static boolean isEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PodcastPreferences.ANALYTICS, true);
	}

	/** Stores the opt-in and opens or closes the tracker's gate and the app opt-out. */
	static void setEnabled(Context context, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PodcastPreferences.ANALYTICS, enabled).commit();
		AnalyticsTracker.setInitialized(enabled);
		AnalyticsTracker.getInstance().setOptOut(!enabled);
	}

	static void initialize(Context context) {
		AnalyticsTracker.setInitialized(isEnabled(context));
		AnalyticsTracker.getInstance().initialize(context);
	}

	static void init(Context context) {
		initialize(context);
	}

	static void startSession(Context context) {
		initialize(context);
	}

	static void startSession(Context context, String screen) {
		initialize(context);
		trackScreen(context, screen);
	}

	/** Hands the stored hits on for dispatch. */
	static void endSession(Context context) {
		com.google.analytics.tracking.android.v.a().c();
	}

	static void stop(Context context) {
		endSession(context);
	}

	static void trackScreen(Context context, String screen) {
		AnalyticsTracker.getInstance().trackScreen(screen);
	}

	static void trackPageView(Context context, String screen) {
		trackScreen(context, screen);
	}

	/** A section used without a screen of its own (email, call). */
	static void trackUsage(String section) {
		trackScreen(null, section);
	}

	static void trackEvent(String category, String action, String label) {
		AnalyticsTracker.getInstance().trackEvent(category, action, label, null);
	}

	static void logEvent(String category, String action, String label) {
		trackEvent(category, action, label);
	}

	static void logTrackEvent(String category, String action, String label) {
		trackEvent(category, action, label);
	}

	static void logEpisodeEvent(String category, String action, String label) {
		trackEvent(category, action, label);
	}

	static void log(String category, String action, String label) {
		trackEvent(category, action, label);
	}
}
