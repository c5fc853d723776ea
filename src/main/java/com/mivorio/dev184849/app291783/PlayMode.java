package com.mivorio.dev184849.app291783;

/**
 * How a remote episode is played: streamed at once, or downloaded first and then played.
 */
public enum PlayMode {
	STREAM, DOWNLOAD
}
