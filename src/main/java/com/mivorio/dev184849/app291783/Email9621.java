/*
 * Reads the recipient, subject and body from string resources, opens an email through
 * IntentHelper, and logs an Email event keyed by address and subject.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.content.res.Resources;

public class Email9621 {
  public void runIntent(Context context) {
	  Resources res = context.getApplicationContext().getResources();
	  String address = res.getString(R.string.Email9621_address);
	  String subject = res.getString(R.string.Email9621_subject);
	  String text = res.getString(R.string.Email9621_text);
	  IntentHelper.sendEmail(context, address, subject, text);
	  Analytics.trackEvent("Email", address, subject);
	  Analytics.trackUsage("Email");
    }
}
