package com.mivorio.dev184849.app291783;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress in the screen's action bar and answers geolocation prompts
 * by the screen's geolocationEnabled flag.
 */
final class WebPageChromeClient extends WebChromeClient {
	private final Facebook31811 activity;

	WebPageChromeClient(Facebook31811 activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress < 100) {
			if (!activity.showMenuProgress) {
				activity.showMenuProgress = true;
				activity.showActionBarProgress();
			}
		} else if (activity.showMenuProgress) {
			activity.showMenuProgress = false;
			activity.hideActionBarProgress();
		}
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		callback.invoke(origin, activity.geolocationEnabled, false);
	}
}
