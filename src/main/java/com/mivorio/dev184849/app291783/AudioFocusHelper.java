package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio Focus Helper class provides a simple wrapper
 * for the Audio Manager to handle losing and
 * gaining of audio output.  Passes focus
 * changes to the listening Audio Focus Callback.
 *
 */
public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	AudioManager audioManager;
	AudioFocusCallback listener;

	public AudioFocusHelper(Context context, AudioFocusCallback callback) { 
		// context must be non-null.
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		listener = callback;
	}

	public final boolean abandonFocus() {
		// Any other result than AUDIOFOCUS_REQUEST_GRANTED counts as failure.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
	}
	
	/*
	 * Requests audio focus for the music stream with the given duration hint.
	 */
	public final boolean requestFocus(int durationHint) {
		// Same rule: true only when the request is granted.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				durationHint);
	}

	/**
	 * This is raised when focus changes.  Passes the change to the listener for
	 * pausing and (re-)starting play.
	 */
	@Override
	public final void onAudioFocusChange(int focusChange) {
		if (listener != null) {
			switch (focusChange) {
			// Full and transient loss both pass canDuck false; only the may-duck loss passes true.
			// Unknown values are ignored, as is every change when listener is null.
			case AudioManager.AUDIOFOCUS_GAIN:
				listener.onFocusGained();
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				listener.onFocusLost(false);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				listener.onFocusLost(false);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				listener.onFocusLost(true);
				break;
			default:
				break;
			}
		}
	}
}
