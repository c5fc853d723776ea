/*
 * Wraps one MediaPlayer and mirrors its lifecycle in status. The status is set after each wrapped
 * call returns and in the prepared, completion and error callbacks, which then forward to
 * AudioService. Callers check supports(command) against PlayerCommand's table before calling. The
 * expected order is: set a data source, call prepareAsync, wait for onPrepared, then start, pause,
 * seek or stop. reset returns the player to IDLE, and release moves it to END.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * A MediaPlayer that tracks its own state, so a caller can ask whether a command is allowed now
 * (supports) instead of meeting MediaPlayer's IllegalStateException. Events reach the service's
 * listeners after the state has moved.
 */
final class ManagedMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	enum Status {
		IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR, END
	}

	final MediaPlayer mediaPlayer = new MediaPlayer();
	Status status = Status.IDLE;
	private final AudioService service;

	ManagedMediaPlayer(AudioService service) {
		this.service = service;
		// The stream type is set before any data source or prepare call, so it is in place before
		// playback is prepared.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	final boolean supports(PlayerCommand command) {
		return command.isAllowedIn(status);
	}

	/** A path or URL; a content:// URI goes through the context's resolver. */
	final void setDataSource(Context context, String path) throws IOException {
		// content: and file: URIs go through the Uri overload with the context; anything else is
		// passed as a path or URL string.
		if (path.startsWith("content:") || path.startsWith("file:")) {
			mediaPlayer.setDataSource(context, Uri.parse(path));
		} else {
			mediaPlayer.setDataSource(path);
		}
		// The status changes only after the call returns, so a setDataSource that throws leaves
		// the previous status.
		status = Status.INITIALIZED;
	}

	final void setDataSource(AssetFileDescriptor fd) throws IOException {
		try {
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		} finally {
			// The descriptor is closed even if setDataSource throws.
			fd.close();
		}
		status = Status.INITIALIZED;
	}

	final void prepareAsync() {
		mediaPlayer.prepareAsync();
		// The player stays PREPARING until the onPrepared callback sets PREPARED.
		status = Status.PREPARING;
	}

	final void start() {
		mediaPlayer.start();
		status = Status.STARTED;
	}

	final void pause() {
		mediaPlayer.pause();
		status = Status.PAUSED;
	}

	final void stop() {
		mediaPlayer.stop();
		status = Status.STOPPED;
	}

	final void seekTo(int millis) {
		// Seeking leaves status unchanged.
		mediaPlayer.seekTo(millis);
	}

	final int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	final int getDuration() {
		return mediaPlayer.getDuration();
	}

	final void setVolume(float volume) {
		mediaPlayer.setVolume(volume, volume);
	}

	final void reset() {
		mediaPlayer.reset();
		status = Status.IDLE;
	}

	final void release() {
		mediaPlayer.release();
		status = Status.END;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The status is updated before the service hears of the event, so a supports check made
		// inside the service already sees PREPARED.
		status = Status.PREPARED;
		service.onPrepared(mp);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		status = Status.COMPLETED;
		service.onCompletion(mp);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		status = Status.ERROR;
		// The service's answer goes back to MediaPlayer; returning false makes MediaPlayer also
		// call onCompletion.
		return service.onError(mp, what, extra);
	}
}
