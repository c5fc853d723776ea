package com.mivorio.dev184849.app291783;

/**
 * Interface used to pass changes in audio focus to the listening class.
 *
 */
public interface AudioFocusCallback {
	void onFocusGained();
	/**
	 * canDuck true means playback may continue at a lower volume.
	 */
	void onFocusLost(boolean canDuck);
}
