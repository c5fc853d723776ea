package com.mivorio.dev184849.app291783;

import android.app.Activity;

final class ThemeHelper {
	/** Gives the screen's status bar the app's theme colour. */
	static void apply(Activity activity) {
		activity.getWindow().setStatusBarColor(UiHelper.getThemeColor(activity));
	}
}
