package com.mivorio.dev184849.app291783;

import android.view.View;

final class AdViewUtils {
	/** The ad layout with the given id under root, or null. */
	static View findAdView(View root, int id) {
		return root.findViewById(id);
	}
}
