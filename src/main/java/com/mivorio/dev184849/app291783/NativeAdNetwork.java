/*
 * An AdNetwork whose overrides all report nothing: never loading or attached, no view, preparation
 * failing and both resource ids zero.
 */
package com.mivorio.dev184849.app291783;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class NativeAdNetwork extends AdNetwork {
	@Override
	protected final boolean isLoading() {
		return false;
	}

	@Override
	public final boolean isAttached(Activity activity) {
		return false;
	}

	/**
	 * Returning null leaves callers no view to add, and prepareView below always reports failure.
	 */
	@Override
	public final View createView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public final boolean prepareView(Activity activity,
			ViewGroup group, AdRequest request) {
		return false;
	}

	@Override
	protected final boolean isSelectedView(View view) {
		return false;
	}

	@Override
	protected final int getTitleResId() {
		return 0;
	}

	@Override
	protected final int getIconResId() {
		return 0;
	}
}
