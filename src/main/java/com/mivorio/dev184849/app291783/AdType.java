package com.mivorio.dev184849.app291783;

/** The ad a screen shows in its content layout. */
public enum AdType {
	NONE, BANNER
}
