/*
 * Load states of a PlaylistSerializer; ERROR and CANCELLED end a load.
 */
package com.mivorio.dev184849.app291783;

public enum SerializerState {
	PENDING, RUNNING, DONE, ERROR, CANCELLED
}
