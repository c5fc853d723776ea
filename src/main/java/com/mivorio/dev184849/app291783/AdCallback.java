package com.mivorio.dev184849.app291783;

import android.view.View;

/** The ad manager a network reports back to. */
public interface AdCallback {
	void resetFallbackIndex();

	/** Shows the next fallback network in the ad layout under the given view. */
	void loadFallbackAd(View container);
}
