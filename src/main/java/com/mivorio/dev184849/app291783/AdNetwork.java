package com.mivorio.dev184849.app291783;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad network as the ad managers drive it. The ad services are plain stand-ins: none loads an ad.
 */
public abstract class AdNetwork {
	AdCallback callback;
	boolean isFallback;
	boolean testMode;

	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public boolean create(Activity activity) {
		return false;
	}

	protected boolean isReady() {
		return false;
	}

	protected boolean isLoading() {
		return false;
	}

	public boolean isAttached(Activity activity) {
		return false;
	}

	protected int getContainerId() {
		return 0;
	}

	protected int getLayoutId() {
		return 0;
	}

	protected int getTitleResId() {
		return 0;
	}

	protected int getIconResId() {
		return 0;
	}

	public View createView(LayoutInflater inflater) {
		return getLayoutId() != 0 ? inflater.inflate(getLayoutId(), null) : null;
	}

	public boolean load(Activity activity, ViewGroup container, AdRequest request) {
		return false;
	}

	public boolean prepareView(Activity activity, ViewGroup group, AdRequest request) {
		return load(activity, group, request);
	}

	protected boolean isSelectedView(View view) {
		return false;
	}

	/** Shows the ad in the container; with no ad ready, the manager falls back to its next network. */
	protected boolean show(View container) {
		if (!isReady() && callback != null) {
			callback.loadFallbackAd(container);
		}
		return isReady();
	}
}
