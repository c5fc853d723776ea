package com.mivorio.dev184849.app291783;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

/** Dialog 0 of the screens: the licence dialog, or the web page's progress dialog. */
final class DialogFactory {
	/** The app is not licensed: buy it from the store, or exit. */
	static Dialog createDialog(final Activity activity) {
		return new AlertDialog.Builder(activity).setTitle(R.string.license_title).setMessage(R.string.license_message)
				.setPositiveButton(R.string.license_buy, (dialog, which) -> {
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + activity.getPackageName())));
					activity.finish();
				})
				.setNegativeButton(R.string.license_exit, (dialog, which) -> activity.finish()).create();
	}

	/** The licence dialog must be answered: it cannot be cancelled. */
	static void prepareDialog(Dialog dialog) {
		dialog.setCancelable(false);
	}

	static Dialog createProgressDialog(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.loading));
		return dialog;
	}

	static void prepareProgressDialog(Dialog dialog) {
		((ProgressDialog) dialog).setIndeterminate(true);
	}
}
