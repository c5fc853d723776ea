package com.mivorio.dev184849.app291783;

import android.app.Activity;

/** Stand-in for the AdMob interstitial: it loads no ad, so it is never shown. */
final class AdMobBanner extends InterstitialAdController {
	final String adUnitId;

	AdMobBanner(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	@Override
	protected boolean isAdLoaded() {
		return false;
	}

	@Override
	protected boolean preloadAd(Activity currentActivity) {
		return false;
	}

	@Override
	protected void resetAd() {
	}
}
