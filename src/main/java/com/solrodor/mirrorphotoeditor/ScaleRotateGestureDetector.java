/*
 * Turns the raw touch events that a caller passes in into two-finger scale gesture callbacks. The
 * caller sends every event for a view to onTouchEvent. That method moves between idle and
 * in-progress states, and calls the listener to begin, to report each move and to end. During
 * those callbacks the listener reads focus, scale factor and span vector, which setContext
 * recomputes from the pointers at indexes 0 and 1. The detector owns the copied baseline event and
 * recycles it whenever it replaces or drops it.
 */
package com.solrodor.mirrorphotoeditor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the first two pointers of a gesture. The gesture begins when a second finger goes down
 * and ends when one lifts. Scale factor and span are measured against the event kept when the
 * gesture began, or the last one for which onScale returned true.
 */
public class ScaleRotateGestureDetector {
    private final SimpleScaleListener listener;
    private boolean inProgress;
    /**
     * A private copy taken with MotionEvent.obtain. It must be recycled before being replaced or
     * cleared, which reset and the onScale branch both do.
     */
    private MotionEvent prevEvent;
    private float focusX;
    private float focusY;
    private float prevSpan;
    private float currSpan;
    /**
     * One instance reused for every event, so a caller that keeps it sees it change; copy it with
     * set before the next event if the old value is needed.
     */
    private final Vector2D currentSpanVector = new Vector2D();

    /**
     * By default the gesture is accepted, and onScale returns false, so the baseline never moves
     * and the scale factor stays relative to where the gesture began.
     */
    public static class SimpleScaleListener {
        public boolean onScaleBegin(View view, ScaleRotateGestureDetector detector) {
            return true;
        }

        public boolean onScale(View view, ScaleRotateGestureDetector detector) {
            return false;
        }

        public void onScaleEnd(View view, ScaleRotateGestureDetector detector) {
        }
    }

    public ScaleRotateGestureDetector(SimpleScaleListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int actionCode = event.getActionMasked();
        // A new first finger clears anything left from a gesture whose end was never delivered.
        if (actionCode == MotionEvent.ACTION_DOWN) {
            reset();
        }
        if (!inProgress) {
            // Only the step from one finger to exactly two starts a gesture. A third finger
            // landing while idle does not start one.
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
                // The event is copied because the system reuses the dispatched event after this
                // call returns.
                prevEvent = MotionEvent.obtain(event);
                setContext(event);
                // If the listener returns false the detector stays idle, and a later second finger
                // can try again.
                inProgress = listener.onScaleBegin(view, this);
            }
        } else if (actionCode == MotionEvent.ACTION_MOVE) {
            setContext(event);
            // Returning true makes this event the new baseline, so the next factor measures only
            // the change since this move; returning false keeps measuring from the earlier
            // baseline.
            if (listener.onScale(view, this)) {
                prevEvent.recycle();
                prevEvent = MotionEvent.obtain(event);
            }
        } else if (actionCode == MotionEvent.ACTION_POINTER_UP
                || actionCode == MotionEvent.ACTION_CANCEL || actionCode == MotionEvent.ACTION_UP) {
            listener.onScaleEnd(view, this);
            reset();
        }
        return true;
    }

    private void setContext(MotionEvent curr) {
        // These are pointer indexes, not pointer ids, so the pair is whichever two pointers sit
        // first in each event.
        float prevDx = prevEvent.getX(1) - prevEvent.getX(0);
        float prevDy = prevEvent.getY(1) - prevEvent.getY(0);
        float currDx = curr.getX(1) - curr.getX(0);
        float currDy = curr.getY(1) - curr.getY(0);
        currentSpanVector.set(currDx, currDy);
        // The focus is the midpoint of the two pointers. Pointers at (100,100) and (200,300) give
        // dx 100 and dy 200, so the focus is (150,200).
        focusX = curr.getX(0) + currDx * 0.5f;
        focusY = curr.getY(0) + currDy * 0.5f;
        // The spans are straight-line distances between the pair: for the example above,
        // hypot(100,200) ≈ 223.6.
        prevSpan = (float) Math.hypot(prevDx, prevDy);
        currSpan = (float) Math.hypot(currDx, currDy);
    }

    private void reset() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        inProgress = false;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /**
     * Current span over the kept span: fingers spread from 100px to 150px apart give 1.5.
     */
    public float getScaleFactor() {
        return currSpan / prevSpan;
    }

    public Vector2D getCurrentSpanVector() {
        return currentSpanVector;
    }
}
