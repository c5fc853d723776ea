package com.mivorio.dev184849.app291783;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the file at the given path off the main thread and reports the outcome to the callback
 * on the main thread.
 */
final class FileCheckTask extends AsyncTask<String, Void, Boolean> {
	private final FileDeleteCallback callback;

	FileCheckTask(FileDeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... paths) {
		File file = new File(paths[0]);
		return file.delete() || !file.exists();
	}

	@Override
	protected void onPostExecute(Boolean success) {
		callback.onDeleteComplete(success);
	}
}
