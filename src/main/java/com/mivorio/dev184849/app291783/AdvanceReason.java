package com.mivorio.dev184849.app291783;

/**
 * Why the playlist moves on: a user action, the end of a track, or a track that failed to play.
 */
public enum AdvanceReason {
	MANUAL, COMPLETED, ERROR
}
