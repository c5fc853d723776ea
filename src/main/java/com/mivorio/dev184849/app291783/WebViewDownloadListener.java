package com.mivorio.dev184849.app291783;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** Hands a download the web view cannot show to the system as an ACTION_VIEW intent. */
final class WebViewDownloadListener implements DownloadListener {
	private final Facebook31811 activity;

	WebViewDownloadListener(Facebook31811 activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
