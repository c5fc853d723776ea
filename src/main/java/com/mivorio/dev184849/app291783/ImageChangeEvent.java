/*
 * Lists five image change kinds: center, move, zoom, layout and reset.
 */
package com.mivorio.dev184849.app291783;

public enum ImageChangeEvent {
	Center, Move, Zoom, Layout, Reset
}
