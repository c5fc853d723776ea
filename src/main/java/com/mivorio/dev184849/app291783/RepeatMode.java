/*
 * How playback repeats: not at all, one track, or all tracks.
 */
package com.mivorio.dev184849.app291783;

public enum RepeatMode {
	OFF, ONE_TRACK, ALL_TRACKS
}
