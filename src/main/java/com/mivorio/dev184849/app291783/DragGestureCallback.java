/*
 * Receives a drag from DragGestureDetector, whose fields hold the gesture's state.
 */
package com.mivorio.dev184849.app291783;

public interface DragGestureCallback {
	boolean onDrag(DragGestureDetector detector);
}
