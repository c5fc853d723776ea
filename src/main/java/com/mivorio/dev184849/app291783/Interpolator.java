package com.mivorio.dev184849.app291783;

/**
 * Cubic ease-out: the distance covered after elapsed of duration, out of total.
 */
final class Interpolator {
	private Interpolator() {
	}

	static float interpolate(float elapsed, float total, float duration) {
		float t = elapsed / duration - 1.0F;
		return total * (t * t * t + 1.0F);
	}
}
