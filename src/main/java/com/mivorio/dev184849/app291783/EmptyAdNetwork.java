/*
 * Ad network that never creates, loads or shows anything. create, load, show and isReady all
 * return false, createView returns null, and both resource ids are 0.
 */
package com.mivorio.dev184849.app291783;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Empty placeholder ad network that shows nothing.
 */
public final class EmptyAdNetwork extends AdNetwork {
	@Override
	protected final int getContainerId() {
		return 0;
	}

	@Override
	protected final int getLayoutId() {
		return 0;
	}
	
	@Override
	public final View createView(LayoutInflater inflater) {
		return null;
	}
	
	@Override
	protected final boolean isReady() {
		return false;
	}

	@Override
	protected final boolean show(View emptyLayout) {
		return false;
	}

	@Override
	public final boolean create(Activity activity) {
		return false;
	}

	@Override
	public final boolean load(Activity activity, ViewGroup container, AdRequest request) {
		return false;
	}
}
