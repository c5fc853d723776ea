package com.mivorio.dev184849.app291783;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) and bundled asset pages in the web view and hands any other scheme (mailto:,
 * tel:, market:, ...) to the system. A finished page ends the action bar progress.
 */
final class WebPageViewClient extends WebViewClient {
	private final Facebook31811 activity;

	WebPageViewClient(Facebook31811 activity) {
		this.activity = activity;
	}

	static boolean isWebPage(String url) {
		String lower = url == null ? "" : url.toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://")
				|| lower.startsWith("file:///android_asset/");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (isWebPage(url)) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.showMenuProgress = false;
		activity.hideActionBarProgress();
	}
}
