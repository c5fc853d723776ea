/*
 * Holds two package-wide static counters, both starting at zero.
 */
package com.mivorio.dev184849.app291783;

public final class Counters {
	static int primaryCount = 0;
	static int secondaryCount = 0;
}
