package com.mivorio.dev184849.app291783;

import android.content.Context;

/**
 * The state of one cache entry, as shown in the list rows and the episode screen's status text.
 */
public enum CacheState {
	NONE(0),
	READY(R.string.status_ready),
	QUEUED(R.string.status_queued),
	DOWNLOADING(R.string.status_downloading),
	DOWNLOADED(R.string.status_downloaded),
	CANCELLED(R.string.status_cancelled),
	ERROR(R.string.status_error),
	PLAYING(R.string.status_playing),
	STREAMING(R.string.status_streaming),
	PAUSED(R.string.status_paused),
	STOPPED(R.string.status_stopped);

	private final int labelId;

	CacheState(int labelId) {
		this.labelId = labelId;
	}

	public String getLabel(Context context) {
		return labelId != 0 ? context.getString(labelId) : "";
	}
}
