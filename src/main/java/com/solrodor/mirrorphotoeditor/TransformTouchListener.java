/*
 * Touch listener that moves, scales and rotates the view it is attached to. Each event first goes
 * to a ScaleRotateGestureDetector, whose callbacks apply pinch scale, twist rotation and focus
 * movement around the gesture focus. The listener then handles one-finger drags itself by tracking
 * one active pointer and translating the view by that pointer's movement. The public flags and
 * scale limits are read on every event, and the optional OnTransformListener is called after every
 * event, whether or not anything changed.
 */
package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("NewApi")
public class TransformTouchListener implements View.OnTouchListener {
	/**
	 * Last position of the active pointer in view-local coordinates. It is not updated on MOVE
	 * because the view is moved under the finger by the same amount, which brings the local
	 * position back to this point.
	 */
	private float focusX;
    private float focusY;
    public boolean rotateEnabled = true;
    public boolean translateEnabled = true;
    public boolean scaleEnabled = true;
    public float maxScale = 10.0f;
    public float minScale = 0.1f;
    /**
     * -1 means no pointer is tracked; findPointerIndex then returns -1 and moves are ignored.
     */
    private int activePointerId = -1;
	
    private OnTransformListener transformListener = null;
    
    private ScaleRotateGestureDetector scaleDetector = new ScaleRotateGestureDetector(new ScaleGestureListener());
    public interface OnTransformListener{
        public void onTransform(View v);
    }

    public void setOnTransformListener(OnTransformListener listener){
        transformListener = listener;
    }
    
    /**
     * Brings the sum of two angles back into -180..180 with one wrap; for example 170 + 30 = 200
     * becomes -160.
     */
    private static float normalizeAngle(float angle){
        if (angle > 180.0f) {
            angle -= 360.0f;
        }
        else if (angle < -180.0f) {
            angle += 360.0f;
        }
        return angle;
    }
    /**
     * getX and getY are in the view's own scaled and rotated frame, so the delta is mapped through
     * the view's matrix; a 10px local drag on a view at scale 2 moves the translation by 20px.
     */
    private static void translateView(View view, float dx, float dy){
        float[] point = new float[]{dx, dy};
        Matrix m = view.getMatrix();
        m.mapVectors(point);
        float newX = view.getTranslationX() + point[0];
        float newY = view.getTranslationY() + point[1];
        view.setTranslationX(newX);
        view.setTranslationY(newY);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setPivot(View view, float px, float py){
        final float viewPoint[] = { 0.0f, 0.0f};
        if(view.getPivotX() != px || view.getPivotY() != py){
            Matrix m = view.getMatrix();

            m.mapPoints(viewPoint);

            view.setPivotX(px);
            view.setPivotY(py);

            final float newViewPoint[] = { 0.0f, 0.0f};
            m = view.getMatrix();
            m.mapPoints(newViewPoint);

            final float dx = newViewPoint[0] - viewPoint[0];
            final float dy = newViewPoint[1] - viewPoint[1];

            view.setTranslationX(view.getTranslationX() - dx);
            view.setTranslationY(view.getTranslationY() - dy);
        }
    }
    private static void applyTransform(View v, TransformInfo ti){
        // The pivot is moved to the previous focus first, so the scale and rotation that follow
        // turn about the fingers and not about the old pivot.
        setPivot(v, ti.pivotX, ti.pivotY);
        translateView(v, ti.deltaX, ti.deltaY);

        float scaleFactorX = v.getScaleX();
        scaleFactorX *= ti.deltaScale;
        // The scale is clamped after multiplying, so with maxScale 10 a view at 9 with a factor of
        // 1.5 ends at 10; the X scale is copied to Y, which keeps the aspect ratio.
        scaleFactorX = Math.max(ti.minScale, Math.min(ti.maxScale, scaleFactorX));
        v.setScaleX(scaleFactorX);
        v.setScaleY(scaleFactorX);

        float rotationDegrees = v.getRotation();
        rotationDegrees += ti.deltaAngle;
        v.setRotation(normalizeAngle(rotationDegrees));
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event before the drag handling below, so scale and rotation
        // still work when translation is turned off.
        scaleDetector.onTouchEvent(v, event);
        if(transformListener != null) transformListener.onTransform(v);

        // With translation off, only the one-finger drag path is skipped; the detector's scaling
        // and rotating above have already run.
        if(translateEnabled == false) return true;

        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        if(actionCode == MotionEvent.ACTION_DOWN){
            focusX = event.getX();
            focusY = event.getY();
            activePointerId = event.getPointerId(0);
        }
        else if(actionCode == MotionEvent.ACTION_MOVE){
        	int pointerIndex;
        	pointerIndex = event.findPointerIndex(activePointerId);

        	if(pointerIndex != -1){
        		float x = event.getX(pointerIndex);
        		float y = event.getY(pointerIndex);

        		// a running multi-touch gesture handles the translation itself
        		if(scaleDetector.isInProgress() == true) return true;
        		float dx = x - focusX;
        		float dy = y - focusY;

        		translateView(v, dx, dy);
        	}
        }
        else if(actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL){
            activePointerId = -1;
        }
        else if (actionCode == MotionEvent.ACTION_POINTER_UP) {
        	// Extracts the index of the pointer that went up from the packed action value.
        	final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
        			>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        	final int pointerId = event.getPointerId(pointerIndex);
        	if (pointerId == activePointerId) {
        		// If the tracked finger lifts, tracking moves to another finger and starts from
        		// its current position so the next move does not jump; index 1 is chosen when
        		// index 0 lifted, otherwise index 0.
        		final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
        		focusX = event.getX(newPointerIndex);
        		focusY = event.getY(newPointerIndex);
        		activePointerId = event.getPointerId(newPointerIndex);
    		}
        }

        return true;
    }

    private class TransformInfo{
        public float deltaScale;
        public float deltaAngle;
        public float deltaX;
        public float deltaY;
        public float pivotX;
        public float pivotY;
        public float minScale;
        public float maxScale;
    }
    private class ScaleGestureListener extends ScaleRotateGestureDetector.SimpleScaleListener {
    	private float prevFocusX;
        private float prevFocusY;
        private Vector2D lastVector = new Vector2D();

        @Override
        public boolean onScaleBegin(View view, ScaleRotateGestureDetector detector) {
            prevFocusX = detector.getFocusX();
            prevFocusY = detector.getFocusY();
            lastVector.set( detector.getCurrentSpanVector() );
            return true;
        }

        @Override
        public boolean onScale(View view, ScaleRotateGestureDetector detector) {
            TransformInfo info = new TransformInfo();
            // A disabled part falls back to a neutral value: factor 1, angle 0 or offset 0.
            info.deltaScale = scaleEnabled? detector.getScaleFactor() : 1.0f;
            info.deltaAngle = rotateEnabled? Vector2D.getAngle(lastVector, detector.getCurrentSpanVector()) : 0.0f;
            info.deltaX = translateEnabled? detector.getFocusX() - prevFocusX : 0.0f;
            info.deltaY = translateEnabled? detector.getFocusY() - prevFocusY : 0.0f;
            info.pivotX = prevFocusX;
            info.pivotY = prevFocusY;
            // The current limits are copied on every step, so a change to minScale or maxScale
            // applies from the next scale step onward.
            info.minScale = minScale;
            info.maxScale = maxScale;

            applyTransform(view, info);

            return false;
        }
    }
}
