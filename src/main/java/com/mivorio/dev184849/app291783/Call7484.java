/*
 * Dials a fixed phone number through IntentHelper, then records a Call event and usage in
 * Analytics.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;

public class Call7484 {
   public void runIntent(Context context) {
	   	String number = "800-555-0100";
        IntentHelper.dial(context, number);
        Analytics.trackEvent("Call", number, null);
        Analytics.trackUsage("Call");
    }
}
