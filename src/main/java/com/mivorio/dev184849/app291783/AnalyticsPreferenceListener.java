/*
 * Handles a change to the analytics preference. On opt-out it logs the change and calls the
 * tracking library before disabling; on opt-in it enables first and then logs. It returns true, so
 * the new value is accepted.
 */
package com.mivorio.dev184849.app291783;

import android.preference.Preference;

final class AnalyticsPreferenceListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean optIn = (Boolean)newValue;
        boolean optOut = !optIn;
       
        if (optOut) {
        	Analytics.log("Analytics", "Disabled in Prefs", null);
        	com.google.analytics.tracking.android.v.a().c();
        }
        Analytics.setEnabled(preference.getContext(), optIn);
        if (!optOut) {
        	Analytics.log("Analytics", "Enabled in Prefs", null);
        }
        return true;
    }
}
