/*
 * An IntentService that downloads one URL per queued intent to a file and reports through
 * broadcasts: DOWNLOADING before the transfer, PROGRESS through sendProgressBroadcast, then
 * DOWNLOADED, CANCELLED or ERROR. onHandleIntent takes queued requests one at a time on a worker
 * thread and passes them to downloadFile. downloadFile resolves the target file, holds a WiFi
 * lock, and lets UrlFilter open and stream the connection. CANCEL intents are handled in
 * onStartCommand on the main thread so they can reach a download already running. The volatile
 * cancelled flag, currentUrl and the current DownloadTask are the state shared between these
 * threads.
 */
package com.mivorio.dev184849.app291783;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {
	
	/**
	 * Set by a matching cancel request or by onDestroy, and read by onHandleIntent after
	 * downloadFile returns.
	 */
	private volatile boolean cancelled;
	/**
	 * The URL of the request being handled, which cancel requests are compared against.
	 */
	private volatile String currentUrl;
	DownloadTask downloadTask;
	
	public FileDownloader() {
		super("FileDownloader");
	}	
	
	/**
	 * Returns the written or existing file. It returns null for null arguments or an I/O failure,
	 * the latter after an ERROR broadcast. It throws IllegalArgumentException when the destination
	 * is a directory and no file name can be guessed.
	 */
	private File downloadFile(String fromUri, String toPath, String acceptHeader,
			Collection unacceptableMimeTypes, boolean overwrite) {
		
		if (fromUri == null || toPath == null) {
			return null;
		}
		
		File localFile = new File(toPath);

		// check if the destination is just a directory
		if (localFile.isDirectory()) {
			// A directory target gets a name guessed from the URL: directory /sdcard/dl and a URL
			// ending in song.mp3 give /sdcard/dl/song.mp3.
			String fileName = URLUtil.guessFileName(fromUri, null, null);
			// if the file name couldn't be determined, we are not able to handle the file
			if (fileName == null) {
				throw new IllegalArgumentException(
						this.getString(R.string.unable_to_determine_filename));
			} else {
				localFile = new File(localFile, fileName);
			}
		}

		// With overwrite off, an existing file is returned without any network access, and
		// onHandleIntent still reports it as downloaded.
		if (!overwrite && localFile.exists()) {
			return localFile;
		}
		
		WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiManager.WifiLock lock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
		
		try {
			if (lock != null) {
				// The lock is not reference counted, so the single release in finally frees it
				// however many times it was acquired.
				lock.setReferenceCounted(false);
				
				try {
					lock.acquire();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
			}
			String toFullPath = localFile.getAbsolutePath();
			Intent intent = new Intent();
			intent.setAction("com.mivorio.dev184849.app291783.FileDownloader.broadcast.DOWNLOADING");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", fromUri);
			intent.putExtra("com.mivorio.dev184849.app291783.extra.TO_PATH", toFullPath);
			sendBroadcast(intent);		
			
			// Kept in the field so that onStartCommand and onDestroy can flag it as cancelled
			// during the transfer.
			downloadTask = new DownloadTask(this, fromUri);
			DownloadTask task = downloadTask;
			if (fromUri == null) {
				throw new IllegalArgumentException("spec cannot be null");
			}
			HttpURLConnection connection = UrlFilter.openConnection(fromUri, acceptHeader, null, 30000, 60000);
			if (connection != null) {
				// A matching content type aborts with FileNotFoundException, which is an
				// IOException, so it ends in the catch below with an ERROR broadcast and a null
				// result.
				if (unacceptableMimeTypes != null && UrlFilter.matchesContentType(connection, unacceptableMimeTypes)) {
					connection.disconnect();
					throw new FileNotFoundException("Unacceptable content-type.");
				}
				UrlFilter.download(connection, localFile, task);
			}
			
		} catch (IOException ioe) {
			ioe.printStackTrace();
			sendErrorBroadcast(fromUri, ioe.getMessage());
			return null;		
		} finally {
			// The lock is released on every exit path, including exceptions not caught here.
			if (lock != null && lock.isHeld()) {
				lock.release();
			}
		}
		
		return localFile;
	}
	
	private void sendCancelledBroadcast(String fromUri) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev184849.app291783.FileDownloader.broadcast.CANCELLED");
		intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", fromUri);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}
	
	private void sendErrorBroadcast(String fromUri, String errorMessage) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev184849.app291783.FileDownloader.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.ERROR_MESSAGE", errorMessage);
		sendBroadcast(intent);
	}
	
	/**
	 * Package-visible and not called within this class; it sends the bytes done and the total
	 * bytes for a URL.
	 */
	final void sendProgressBroadcast(String fromUri, long progress, long total) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev184849.app291783.FileDownloader.broadcast.PROGRESS");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.PROGRESS_BYTES", progress);
		intent.putExtra("com.mivorio.dev184849.app291783.extra.TOTAL_BYTES", total);
		sendBroadcast(intent);
	}
	
	@Override
	public void onDestroy() {
		cancelled = true;
		if (downloadTask != null) {
			// Flagging the running task lets a transfer in progress stop when the service is
			// destroyed.
			downloadTask.cancelled = true;
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A CANCEL intent was acted on in onStartCommand; it has nothing to download.
		if ("com.mivorio.dev184849.app291783.FileDownloader.action.CANCEL".equals(intent.getAction()))
			return;

		currentUrl = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
		String toPath = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.TO_PATH");
		String acceptHeader = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.ACCEPT_HEADER");
		ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra("com.mivorio.dev184849.app291783.extra.UNACCEPTABLE_MIME_TYPES");
		// Overwrite defaults to true when the extra is missing.
		boolean overwrite = intent.getBooleanExtra("com.mivorio.dev184849.app291783.extra.OVERWRITE", true);
		
		// A missing URL or destination is reported as an ERROR, whose URL may be null.
		if (currentUrl == null || toPath == null) {
			sendErrorBroadcast(currentUrl, getString(R.string.error_invalid_parameters));
			return;
		}
		
		File file = downloadFile(currentUrl, toPath, acceptHeader, unacceptableMimeTypes, overwrite);
		// A cancellation outranks the result, so a file returned after a cancel is not reported as
		// downloaded.
		if (cancelled) {
			sendCancelledBroadcast(currentUrl);
		} else if (file != null) {
			boolean autoplay = intent.getBooleanExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", false);
			String fullPath = file.getAbsolutePath();
			
			Intent doneIntent = new Intent();
			doneIntent.setAction("com.mivorio.dev184849.app291783.FileDownloader.broadcast.DOWNLOADED");
			doneIntent.addCategory(Intent.CATEGORY_DEFAULT);
			doneIntent.putExtra("com.mivorio.dev184849.app291783.extra.FROM_URI", currentUrl);
			doneIntent.putExtra("com.mivorio.dev184849.app291783.extra.TO_PATH", fullPath);
			doneIntent.putExtra("com.mivorio.dev184849.app291783.extra.AUTOPLAY", autoplay);
			sendBroadcast(doneIntent);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This local flag shadows the field and only decides whether this intent cancels the
		// download.
		boolean cancelled = false;
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.mivorio.dev184849.app291783.FileDownloader.action.CANCEL")) {
					String fromUri = intent.getStringExtra("com.mivorio.dev184849.app291783.extra.FROM_URI");
					// a cancel request without a URI cancels the current download
					if (fromUri != null) {
						// An empty URI, or one that differs from currentUrl, is ignored, so
						// cancelling a URL that is still queued does nothing.
						if (fromUri.length() > 0) {
							if (fromUri.equals(currentUrl)) {
								cancelled = true;
							}
						}
					} else {
						cancelled = true;
					}
					if (cancelled) {
						this.cancelled = true;
						if (downloadTask != null) {
							downloadTask.cancelled = true;
						}
						sendCancelledBroadcast(currentUrl);
						// stopSelf asks the service to stop, and onDestroy then sets the same
						// flags.
						stopSelf();
					}
				}
			}
		}
		// Every intent is passed on and queued, including CANCEL intents.
		return super.onStartCommand(intent, flags, startId);
	}
}
