/*
 * Decides whether an interstitial ad may be shown. It requires an activity, a loaded ad and a
 * stored expiration time that has passed. When these hold, it preloads an ad, moves the expiration
 * 15 minutes ahead and stores a random event count from 2 to 4.
 */
package com.mivorio.dev184849.app291783;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public abstract class InterstitialAdController {

	boolean enabled = true;

	protected abstract boolean isAdLoaded();

	protected abstract boolean preloadAd(Activity currentActivity);

	protected abstract void resetAd();

	public final boolean maybeShowAd(Activity currentActivity) {
		boolean show = false;
		if (currentActivity != null) {
			show = isAdLoaded();
			if (show) {
				String PREFS_NAME = "com.mivorio.dev184849.app291783.interstitial";
				SharedPreferences prefs = currentActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				// A missing expiration reads as -1, so the first call made with a loaded ad
				// returns true.
				long expiration = prefs.getLong("interstitialAdExpiration", -1);
				show = System.currentTimeMillis() > expiration;
				if (show) {
					this.preloadAd(currentActivity);
					prefs = currentActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putLong("interstitialAdExpiration", System.currentTimeMillis() + 900000l);
					edit.commit();
					int nextPeriod = new Random().nextInt(3) + 2;
					prefs = currentActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					edit = prefs.edit();
					edit.putInt("interstitialAdEventCount", nextPeriod);
					edit.commit();
				}
			}
		}
		return show;
	}
}
