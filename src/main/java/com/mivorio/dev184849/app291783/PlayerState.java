/*
 * The playback state kept in a playlist and shown by name in list rows.
 */
package com.mivorio.dev184849.app291783;

public enum PlayerState {
	Stopped, Preparing, Playing, Paused
}
