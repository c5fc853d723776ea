/*
 * Tracks the state of a two-finger gesture. The caller stores the previous event in previousEvent,
 * then updateFromEvent copies the current event and derives the pointer offsets, focus midpoint,
 * time gap and summed pressure. Spans are computed lazily from those offsets, and reset releases
 * both events.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The state of a two-finger gesture that DragTouchDetector feeds: spans, focus and pressure of the
 * previous and the current event.
 */
final class DragGestureDetector {
	final Context context;
	final DragGestureCallback listener;
	final float edgeSlop;
	float rightSlopEdge;
	float bottomSlopEdge;
	boolean gestureInProgress;
	boolean sloppyGesture;
	MotionEvent previousEvent;
	private MotionEvent currentEvent;
	long timeDelta;
	float focusX;
	float focusY;
	float scaleFactor;
	float currentPressure;
	float previousPressure;
	private float previousDiffX, previousDiffY, currentDiffX, currentDiffY;
	private float currentSpan, previousSpan;

	DragGestureDetector(Context aContext, DragGestureListener aListener) {
		context = aContext;
		listener = aListener;
		edgeSlop = ViewConfiguration.get(aContext).getScaledEdgeSlop();
	}

	/** Takes the current event against previousEvent; spans and factor are computed on demand. */
	void updateFromEvent(MotionEvent current) {
		// Recycles the earlier copy before a new one is obtained, so pooled events are returned to
		// the pool.
		if (currentEvent != null) {
			currentEvent.recycle();
		}
		currentEvent = MotionEvent.obtain(current);
		// -1 marks the spans and the factor as not yet computed; the span getters fill them in on
		// their first call.
		currentSpan = -1F;
		previousSpan = -1F;
		scaleFactor = -1F;
		// previousEvent must already be set, and both events need at least two pointers, because
		// index 1 is read.
		MotionEvent previous = previousEvent;
		previousDiffX = previous.getX(1) - previous.getX(0);
		previousDiffY = previous.getY(1) - previous.getY(0);
		currentDiffX = current.getX(1) - current.getX(0);
		currentDiffY = current.getY(1) - current.getY(0);
		// Focus is the midpoint of the two pointers: pointer 0 at x 100 and pointer 1 at x 300
		// give a diff of 200 and a focusX of 200.
		focusX = current.getX(0) + currentDiffX * 0.5F;
		focusY = current.getY(0) + currentDiffY * 0.5F;
		timeDelta = current.getEventTime() - previous.getEventTime();
		currentPressure = current.getPressure(0) + current.getPressure(1);
		previousPressure = previous.getPressure(0) + previous.getPressure(1);
	}

	float getCurrentSpan() {
		if (currentSpan == -1F) {
			currentSpan = (float) Math.hypot(currentDiffX, currentDiffY);
		}
		return currentSpan;
	}

	float getPreviousSpan() {
		if (previousSpan == -1F) {
			previousSpan = (float) Math.hypot(previousDiffX, previousDiffY);
		}
		return previousSpan;
	}

	void reset() {
		if (previousEvent != null) {
			previousEvent.recycle();
			previousEvent = null;
		}
		if (currentEvent != null) {
			currentEvent.recycle();
			currentEvent = null;
		}
		sloppyGesture = false;
		gestureInProgress = false;
	}

	static float getSecondPointerRawX(MotionEvent event) {
		// Adds pointer 0's view-to-screen offset to pointer 1's view coordinate: getX 50, rawX 150
		// and getX(1) 80 give 180.
		return event.getX(1) + event.getRawX() - event.getX();
	}

	static float getSecondPointerRawY(MotionEvent event) {
		return event.getY(1) + event.getRawY() - event.getY();
	}
}
