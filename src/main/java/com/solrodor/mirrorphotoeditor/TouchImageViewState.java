package com.solrodor.mirrorphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A pane whose picture two fingers zoom and one finger pans. The state is the zoom over the
 * size that fills the pane and the picture point (0..1 of its width and height) at the pane's
 * centre, so a twin pane of the same size can take it over with setZoom.
 */
public class TouchImageViewState extends ImageView {

    public interface OnTouchImageViewListener {
        void onZoomSync();
    }

    private static final float MAX_ZOOM = 4f;

    private float zoom = 1f;
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float lastX;
    private float lastY;
    private OnTouchImageViewListener listener;
    private ScaleGestureDetector scaleDetector;

    public TouchImageViewState(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.listener = listener;
    }

    /**
     * Gives this pane the zoom and position of the other one.
     */
    public void setZoom(TouchImageViewState other) {
        zoom = other.zoom;
        centerX = other.centerX;
        centerY = other.centerY;
        applyState();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        applyState();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyState();
    }

    /**
     * Scale of the picture on screen; 0 while there is no picture or no size yet.
     */
    private float scale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return 0;
        }
        return Math.max(getWidth() / (float) drawable.getIntrinsicWidth(),
                getHeight() / (float) drawable.getIntrinsicHeight()) * zoom;
    }

    /**
     * Builds the image matrix from the state, keeping the pane covered by the picture.
     */
    private void applyState() {
        float scale = scale();
        if (scale == 0) {
            return;
        }
        float width = getDrawable().getIntrinsicWidth() * scale;
        float height = getDrawable().getIntrinsicHeight() * scale;
        float halfX = getWidth() / (2 * width);
        float halfY = getHeight() / (2 * height);
        centerX = Math.max(halfX, Math.min(1 - halfX, centerX));
        centerY = Math.max(halfY, Math.min(1 - halfY, centerY));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f - centerX * width, getHeight() / 2f - centerY * height);
        setImageMatrix(matrix);
    }

    private void changed() {
        applyState();
        if (listener != null) {
            listener.onZoomSync();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float scale = scale();
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && scale != 0) {
                    centerX -= (event.getX() - lastX) / (getDrawable().getIntrinsicWidth() * scale);
                    centerY -= (event.getY() - lastY) / (getDrawable().getIntrinsicHeight() * scale);
                    changed();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the picture carries on the pan from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float oldScale = scale();
            if (oldScale == 0) {
                return true;
            }
            zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
            // The picture point under the fingers stays under them.
            float offsetX = detector.getFocusX() - getWidth() / 2f;
            float offsetY = detector.getFocusY() - getHeight() / 2f;
            float width = getDrawable().getIntrinsicWidth();
            float height = getDrawable().getIntrinsicHeight();
            centerX += offsetX / (width * oldScale) - offsetX / (width * scale());
            centerY += offsetY / (height * oldScale) - offsetY / (height * scale());
            changed();
            return true;
        }
    }
}
