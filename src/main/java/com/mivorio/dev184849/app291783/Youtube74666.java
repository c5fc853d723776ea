package com.mivorio.dev184849.app291783;

/**
 * The YouTube screen of the larger program, which this app does not hold: its fragments only ask
 * it to refresh (forceRefresh bypasses what it has cached).
 */
public abstract class Youtube74666 {
	abstract void refresh(boolean forceRefresh);
}
