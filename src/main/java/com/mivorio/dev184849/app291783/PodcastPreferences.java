/*
 * Settings screen built from R.xml.preferences, plus a static reader that other code uses to get
 * the play mode without opening the screen.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/** The play mode (stream, or download first) and the analytics opt-in. */
public class PodcastPreferences extends PreferenceActivity {
	/**
	 * Key of the play mode string that getPlayMode reads from the default shared preferences.
	 */
	static final String PLAY_MODE = "play_mode";
	static final String ANALYTICS = "analytics_enabled";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Changes to the analytics opt-in are handled by AnalyticsPreferenceListener.
		findPreference(ANALYTICS).setOnPreferenceChangeListener(new AnalyticsPreferenceListener());
	}

	/**
	 * The stored value is a PlayMode name, and STREAM is returned while nothing is stored.
	 */
	public static PlayMode getPlayMode(Context context) {
		return PlayMode.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
				.getString(PLAY_MODE, PlayMode.STREAM.name()));
	}
}
