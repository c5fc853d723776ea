/*
 * Playlist kinds; MANUAL is the default that copyTo uses.
 */
package com.mivorio.dev184849.app291783;

public enum PlaylistType {
	MANUAL
}
