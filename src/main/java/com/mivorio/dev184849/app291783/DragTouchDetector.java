/*
 * Detects a two-finger gesture by hand and drives a DragGestureDetector, which holds all gesture
 * state. While idle, a second pointer going down triggers a check against margins of edgeSlop from
 * the screen edges: with both pointers inside, the gesture starts; otherwise it is marked sloppy,
 * focus moves to the inside pointer, and later moves re-check until both are inside. While a
 * gesture runs, moves update the detector and reach the listener's onDrag, and a pointer lift or
 * cancel resets it.
 */
package com.mivorio.dev184849.app291783;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

final class DragTouchDetector extends TouchDetector {
	private DragGestureDetector detector;
	
    public DragTouchDetector(Context context) {
    	DragGestureListener l = new DragListener(this);
    	detector = new DragGestureDetector(context, l);
    }

	@Override
	public final boolean isScaling() {
		return detector.gestureInProgress;
	}
	
	@Override
    public final boolean onTouchEvent(MotionEvent ev) {
		DragGestureDetector detector = this.detector;
	    // The action is not masked, so matching both ACTION_POINTER_DOWN and ACTION_POINTER_2_DOWN
	    // covers a pointer going down at index 0 or index 1.
	    final int action = ev.getAction();
	
	    if (!detector.gestureInProgress) {
	        if ((action == MotionEvent.ACTION_POINTER_DOWN 
	        		|| action == MotionEvent.ACTION_POINTER_2_DOWN
	        	) && ev.getPointerCount() >= 2) {
	        	
	    		// Slop edges are recomputed from the current display size at each start, so a
	    		// rotated screen is measured correctly; a width of 1080 with edgeSlop 20 puts the
	    		// right edge at 1060.
	    		DisplayMetrics dm = detector.context.getResources().getDisplayMetrics();
	    		detector.rightSlopEdge = dm.widthPixels - detector.edgeSlop;
	    		detector.bottomSlopEdge = dm.heightPixels - detector.edgeSlop;
	    		
	        	detector.reset();

	    		// A copy is taken because the framework reuses MotionEvent objects; this copy is
	    		// owned here and recycled when it is replaced.
	    		detector.previousEvent = MotionEvent.obtain(ev);
	            detector.timeDelta = 0L;
	            detector.updateFromEvent(ev);
	              
                final float margin = detector.edgeSlop;
                final float right = detector.rightSlopEdge;
                final float bottom = detector.bottomSlopEdge;
                // Raw coordinates are screen-relative, matching the display-sized slop edges.
                final float firstX = ev.getRawX();
                final float firstY = ev.getRawY();
                final float secondX = DragGestureDetector.getSecondPointerRawX(ev);
                final float secondY = DragGestureDetector.getSecondPointerRawY(ev);
                // a pointer near the screen edge makes the gesture sloppy
                final boolean firstOut = firstX < margin || firstY < margin || firstX > right || firstY > bottom;
                final boolean secondOut = secondX < margin || secondY < margin || secondX > right || secondY > bottom;

                // With both pointers near an edge there is no usable focus, so it is set to -1;
                // with one near an edge, focus goes to the other pointer in view coordinates.
                if (firstOut && secondOut) {
                    detector.focusX = -1.0F;
                    detector.focusY = -1.0F;
                    detector.sloppyGesture = true;
                } else if (firstOut) {
                    detector.focusX = ev.getX(1);
                    detector.focusY = ev.getY(1);
                    detector.sloppyGesture = true;
                } else if (secondOut) {
                    detector.focusX = ev.getX(0);
                    detector.focusY = ev.getY(0);
                    detector.sloppyGesture = true;
                } else {
                    detector.gestureInProgress = true;
                }
	        } else if (action == MotionEvent.ACTION_MOVE && detector.sloppyGesture) {
                final float margin = detector.edgeSlop;
                final float right = detector.rightSlopEdge;
                final float bottom = detector.bottomSlopEdge;
                final float firstX = ev.getRawX();
                final float firstY = ev.getRawY();
                final float secondX = DragGestureDetector.getSecondPointerRawX(ev);
                final float secondY = DragGestureDetector.getSecondPointerRawY(ev);
                final boolean firstOut = firstX < margin || firstY < margin || firstX > right || firstY > bottom;
                final boolean secondOut = secondX < margin || secondY < margin || secondX > right || secondY > bottom;

                if (firstOut && secondOut) {
                    detector.focusX = -1.0F;
                    detector.focusY = -1.0F;
                } else if (firstOut) {
                    detector.focusX = ev.getX(1);
                    detector.focusY = ev.getY(1);
                } else if (secondOut) {
                    detector.focusX = ev.getX(0);
                    detector.focusY = ev.getY(0);
                } else {
                	// Both pointers are now inside the margins, so the sloppy state ends and the
                	// gesture begins.
                	detector.sloppyGesture = false;
                    detector.gestureInProgress = true;
                }
	        } else if ((action == MotionEvent.ACTION_POINTER_UP 
	        		|| action == MotionEvent.ACTION_POINTER_2_UP) && detector.sloppyGesture) {
            	// The lifted pointer's index comes from the action bits and focus moves to the
            	// other pointer, so lifting index 0 puts focus on index 1.
            	final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            	detector.focusX = ev.getX(pointerIndex == 0 ? 1 : 0);
	            detector.focusY = ev.getY(pointerIndex == 0 ? 1 : 0);
	        }
	    } else {
	        // a gesture is in progress
	        switch (action) {
	            case MotionEvent.ACTION_MOVE:
	                detector.updateFromEvent(ev);
	                boolean consumed = false;
	
                    // A move whose current-to-previous pressure ratio is 0.67 or less is not
                    // passed on; 0.3 after 0.6 gives 0.5, so the listener is skipped.
                    final float ratio = detector.currentPressure / detector.previousPressure;
                    // only pass the event on while the ratio stays above the threshold
                    if (ratio > 0.67F) {
                        consumed = detector.listener.onDrag(detector);
                    }
                    // The reference event is replaced only when the listener consumed the move, so
                    // unconsumed moves keep being measured against the last consumed one.
                    if (consumed) {
                        // keep this event as the reference for the next one
                        detector.previousEvent.recycle();
                        detector.previousEvent = MotionEvent.obtain(ev);
                    }
	                break;
	            // No break follows, so a pointer lift falls through into the cancel case and
	            // resets the gesture after updating focus.
	            case MotionEvent.ACTION_POINTER_UP:
	            case MotionEvent.ACTION_POINTER_2_UP:
	            	detector.updateFromEvent(ev);
                	int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                	detector.focusX = ev.getX(pointerIndex == 0 ? 1 : 0);
	                detector.focusY = ev.getY(pointerIndex == 0 ? 1 : 0);
                	
	            case MotionEvent.ACTION_CANCEL:
	                if (!detector.sloppyGesture) {
	                }
	                detector.reset();
	                break;
	        }
	    }

	    // Returns true for every event, so the caller sees each one as handled.
	    return true;
	}
}
