package com.mivorio.dev184849.app291783;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * The screens' lifecycle hooks: tracks the current screen and hands the hooks to the ad code.
 */
final class ActivityTracker {
	private static final AdManager2 adManager = new AdManager2();
	private static WeakReference<Activity> current = new WeakReference<Activity>(null);

	/** The screen last created, started or resumed, or null. */
	static Activity current() {
		return current.get();
	}

	/** Puts a banner in contentLayout unless adType is NONE; shows an interstitial if asked. */
	static void setUp(Activity activity, LinearLayout contentLayout, AdType adType, boolean interstitial) {
		current = new WeakReference<Activity>(activity);
		if (contentLayout != null && adType != AdType.NONE) {
			AdNetwork network = adManager.getNextNetwork();
			if (network != null) {
				network.onCreate(activity);
				View adView = network.createView(activity.getLayoutInflater());
				if (adView != null) {
					contentLayout.addView(adView);
				}
				network.show(contentLayout);
			}
		}
		if (interstitial) {
			showInterstitial(activity);
		}
	}

	static void onCreate(Activity activity, LinearLayout contentLayout) {
		setUp(activity, contentLayout, AdType.BANNER, false);
	}

	static void activityCreated(Activity activity) {
		setUp(activity, null, AdType.NONE, false);
	}

	static void showInterstitial(Activity activity) {
		InterstitialAdController ad = AdRandomizer.getRandomAd();
		if (ad != null) {
			ad.maybeShowAd(activity);
		}
	}

	static void onStart(Activity activity) {
		current = new WeakReference<Activity>(activity);
		AdManager2.onActivityStart(activity);
	}

	static void handleStart(Activity activity) {
		onStart(activity);
	}

	static void activityStarted(Activity activity) {
		onStart(activity);
	}

	static void onResume(Activity activity) {
		current = new WeakReference<Activity>(activity);
		AdManager2.onActivityResume(activity);
	}

	static void handleResume(Activity activity) {
		onResume(activity);
	}

	static void activityResumed(Activity activity) {
		onResume(activity);
	}

	/** Before a screen pauses: drops a queued interstitial. */
	static void pauseAll() {
		AdRandomizer.clearQueuedAd();
	}

	static void beforePause() {
		pauseAll();
	}

	static void pause() {
		pauseAll();
	}

	/** A pausing screen drops its pending interstitial. */
	static void onPause(Activity activity) {
		AdRandomizer.clearPendingAd();
	}

	static void handlePause(Activity activity) {
		onPause(activity);
	}

	static void activityPaused(Activity activity) {
		onPause(activity);
	}

	/** Stops the networks for the tracked screen. */
	static void onStop() {
		Activity activity = current.get();
		if (activity != null) {
			AdManager2.onActivityStop(activity);
		}
	}

	static void afterStop() {
		onStop();
	}

	static void stop() {
		onStop();
	}

	static void onRestart() {
		AdRandomizer.update();
	}

	static void onDestroy(Activity activity) {
		if (current.get() == activity) {
			current.clear();
		}
	}

	static void handleDestroy(Activity activity) {
		onDestroy(activity);
	}

	static void activityDestroyed(Activity activity) {
		onDestroy(activity);
	}

	/** Leaving a screen by back is a chance for an interstitial. */
	static void onBackPressed(Activity activity) {
		showInterstitial(activity);
	}

	static void handleBackPressed(Activity activity) {
		onBackPressed(activity);
	}

	static void backPressed(Activity activity) {
		onBackPressed(activity);
	}
}
