package com.mivorio.dev184849.app291783;

/** Scroll edges options */
enum ScrollEdge {
	NONE,
	LEFT,
	RIGHT,
}
