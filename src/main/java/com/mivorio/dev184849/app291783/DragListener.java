/*
 * Turns a drag-gesture step into a scale callback: when the detector's scaleFactor still holds -1
 * it becomes current span over previous span, then the factor and focus point go to the outer
 * detector's listener, whose answer is returned.
 */
package com.mivorio.dev184849.app291783;

final class DragListener extends DragGestureListener {
	final DragTouchDetector outer;

	DragListener(DragTouchDetector outer) {
		super();
		this.outer = outer;
	}

	@Override
	public final boolean onDrag(DragGestureDetector detector) {
	    ScaleCallback c = outer.listener;
        detector.getCurrentSpan();
        detector.getPreviousSpan();
        if (detector.scaleFactor == -1.0F) {
            detector.scaleFactor = detector.getCurrentSpan() / detector.getPreviousSpan();
        }
	    return c.onScale(detector.scaleFactor, detector.focusX, detector.focusY);
	}
}
