/*
 * Soundboard playback service built on AudioService: onStartCommand maps each incoming action
 * string to a base-class playback method, and the same strings are handed back through the
 * get*Action methods. It asks for transient, duckable audio focus, restarts a track that is
 * already playing when play is repeated, and overrides the reset, end, release, abort, progress
 * and message hooks with empty bodies.
 */
package com.mivorio.dev184849.app291783;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Background service for soundboard playback
 * 
 */
public class SoundboardService extends AudioService
{
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh ServiceBinder wrapping this service.
        return new ServiceBinder(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Once the player is prepared the state becomes Playing, and the notification shows the
        // track name followed by the playing label in parentheses.
        setState(PlayerState.Playing);
        updateNotification(getTrackName() + " (" + getString(R.string.audio_notification_playing) + ")");

        showPlayingNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an action that matches none of the strings below does nothing.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.mivorio.dev184849.app291783.soundboard.action.PLAY".equals(action)) {
                play(intent);
            } else if ("com.mivorio.dev184849.app291783.soundboard.action.PAUSE".equals(action)) {
                pausePlayback(true);
            } else if ("com.mivorio.dev184849.app291783.soundboard.action.SKIP".equals(action)) {
                skipTrack();
            } else if ("com.mivorio.dev184849.app291783.soundboard.action.STOP".equals(action)) {
                stopPlayback();
            } else if ("com.mivorio.dev184849.app291783.soundboard.action.REWIND".equals(action)) {
                rewindTrack();
            } else if ("com.mivorio.dev184849.app291783.soundboard.action.URL".equals(action)) {
                handleUrl(intent);
            }
        }

		// START_NOT_STICKY keeps the system from recreating the service after it is killed unless
		// intents are still pending.
		return START_NOT_STICKY;
    }

    @Override
    final int getSoundType() {
        return 1;
    }

    @Override
    final int getAlternateType() {
        return 2;
    }

    /**
     * These strings match the ones tested in onStartCommand, so an intent built with them is
     * routed back to the matching branch.
     */
    @Override
    final public String getPlayAction() {
        return "com.mivorio.dev184849.app291783.soundboard.action.PLAY";
    }

    @Override
    final public String getPauseAction() {
        return "com.mivorio.dev184849.app291783.soundboard.action.PAUSE";
    }

    @Override
    final public String getStopAction() {
        return "com.mivorio.dev184849.app291783.soundboard.action.STOP";
    }

    @Override
    final public String getSkipAction() {
        return "com.mivorio.dev184849.app291783.soundboard.action.SKIP";
    }

    @Override
    final public String getRewindAction() {
        return "com.mivorio.dev184849.app291783.soundboard.action.REWIND";
    }

    /**
     * If focusHelper is null or the request is refused, audioFocus stays as it was, so the next
     * call tries again.
     */
    @Override
    final void requestFocus()
    {
        // Only request focus if we don't already have it
        if (audioFocus != AudioFocusState.Focused && focusHelper != null)
            if (focusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK))
                audioFocus = AudioFocusState.Focused;
    }

    /**
     * When the player cannot seek, a repeated play goes straight to the base play without
     * rewinding.
     */
    @Override
    final void play(Intent intent)
    {
        // Special case: multiple play calls when already playing instruct to
        // start from beginning
        if (playerState == PlayerState.Playing && player != null
            && player.supports(PlayerCommand.SEEK_TO))
            player.seekTo(0);

        super.play(intent);
    }

    /**
     * These base-class hooks do nothing in the soundboard.
     */
    @Override
    protected final void onReset() { };
    @Override
    protected final void onPlaybackEnded() { };
    @Override
    protected final void onRelease() { };
    @Override
    protected final void onAbort() { };
    @Override
	protected final void onProgressUpdate(String url, long progress) { };
    @Override
    protected final void onMessage(String message) { };
}
