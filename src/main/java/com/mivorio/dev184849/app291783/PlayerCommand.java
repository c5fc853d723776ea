/*
 * Pairs each MediaPlayer call with the ManagedMediaPlayer states in which that call is valid.
 * ManagedMediaPlayer.supports asks isAllowedIn about the current status before a call is made.
 */
package com.mivorio.dev184849.app291783;

import com.mivorio.dev184849.app291783.ManagedMediaPlayer.Status;

import java.util.Arrays;
import java.util.EnumSet;

/**
 * The MediaPlayer calls, each with the player states in which MediaPlayer accepts it.
 */
public enum PlayerCommand {
	/**
	 * A data source can be set only from IDLE, so a player that has been used must be reset first.
	 */
	SET_DATA_SOURCE(Status.IDLE),
	/**
	 * STOPPED is listed, so a stopped player can be prepared again without a reset.
	 */
	PREPARE(Status.INITIALIZED, Status.STOPPED),
	START(Status.PREPARED, Status.STARTED, Status.PAUSED, Status.COMPLETED),
	PAUSE(Status.STARTED, Status.PAUSED),
	STOP(Status.PREPARED, Status.STARTED, Status.PAUSED, Status.STOPPED, Status.COMPLETED),
	SEEK_TO(Status.PREPARED, Status.STARTED, Status.PAUSED, Status.COMPLETED),
	GET_POSITION(Status.IDLE, Status.INITIALIZED, Status.PREPARED, Status.STARTED, Status.PAUSED, Status.STOPPED,
			Status.COMPLETED),
	/**
	 * Unlike GET_POSITION, GET_DURATION excludes IDLE and INITIALIZED.
	 */
	GET_DURATION(Status.PREPARED, Status.STARTED, Status.PAUSED, Status.STOPPED, Status.COMPLETED),
	SET_VOLUME(Status.IDLE, Status.INITIALIZED, Status.PREPARING, Status.PREPARED, Status.STARTED, Status.PAUSED,
			Status.STOPPED, Status.COMPLETED),
	RESET(Status.IDLE, Status.INITIALIZED, Status.PREPARING, Status.PREPARED, Status.STARTED, Status.PAUSED,
			Status.STOPPED, Status.COMPLETED, Status.ERROR),
	RELEASE(Status.IDLE, Status.INITIALIZED, Status.PREPARING, Status.PREPARED, Status.STARTED, Status.PAUSED,
			Status.STOPPED, Status.COMPLETED, Status.ERROR);

	private final EnumSet<Status> allowed;

	PlayerCommand(Status... states) {
		// EnumSet.copyOf throws on an empty list, so every constant must name at least one state.
		allowed = EnumSet.copyOf(Arrays.asList(states));
	}

	final boolean isAllowedIn(Status status) {
		return allowed.contains(status);
	}
}
