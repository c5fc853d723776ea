/*
 * Starts system activities that compose an email or open the dialer with a number already filled
 * in.
 */
package com.mivorio.dev184849.app291783;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class IntentHelper {
	/** Opens a mail app on a mailto: message; without one, offers any app that sends mail. */
	static void sendEmail(Context context, String address, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The mailto: address limits this to mail apps; if none is installed, the catch falls back
		// to a send chooser.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The message/rfc822 type narrows the chooser to apps that send mail, and the address
			// becomes the chooser's title.
			Intent send = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
			send.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
			send.putExtra(Intent.EXTRA_SUBJECT, subject);
			send.putExtra(Intent.EXTRA_TEXT, text);
			context.startActivity(Intent.createChooser(send, address));
		}
	}

	static void dial(Context context, String number) {
		// ACTION_DIAL opens the dialer only, without placing the call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
