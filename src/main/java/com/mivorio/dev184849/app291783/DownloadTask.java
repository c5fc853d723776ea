package com.mivorio.dev184849.app291783;

/**
 * One running download of FileDownloader: UrlFilter checks the cancelled flag between reads and
 * reports progress through the downloader's PROGRESS broadcast.
 */
final class DownloadTask {
	private static final long PROGRESS_INTERVAL_MILLIS = 500;
	final FileDownloader downloader;
	final String fromUri;
	volatile boolean cancelled;
	private long lastProgress;

	DownloadTask(FileDownloader downloader, String fromUri) {
		this.downloader = downloader;
		this.fromUri = fromUri;
	}

	/** Broadcasts at most twice a second, and always when the download ends. */
	final void onProgress(long bytes, long total, boolean done) {
		long now = System.currentTimeMillis();
		if (done || now - lastProgress >= PROGRESS_INTERVAL_MILLIS) {
			lastProgress = now;
			downloader.sendProgressBroadcast(fromUri, bytes, total);
		}
	}
}
