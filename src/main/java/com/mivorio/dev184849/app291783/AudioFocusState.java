package com.mivorio.dev184849.app291783;

/**
 * The audio focus the player holds: full focus, none, or none while it may still play quietly.
 */
public enum AudioFocusState {
	Focused, NoFocusNoDuck, NoFocusCanDuck
}
