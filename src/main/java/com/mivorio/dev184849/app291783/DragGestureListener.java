package com.mivorio.dev184849.app291783;

/**
 * A DragGestureCallback that consumes nothing; subclasses override onDrag.
 */
public class DragGestureListener implements DragGestureCallback {
	@Override
	public boolean onDrag(DragGestureDetector detector) {
		return false;
	}
}
