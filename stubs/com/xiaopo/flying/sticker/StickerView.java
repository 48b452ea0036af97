// Stand-in for the sticker view library, which is not served here: a small working replacement
// that shows a photo, draws stickers over it and lets one finger drag them.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image view with stickers drawn on top of the image, in the order they were added. A touch
 * selects the topmost sticker under the finger and drags it; only the selected sticker has a
 * border.
 */
public class StickerView extends ImageView {

    /** Size used for a drawable without an intrinsic width or height. */
    private static final int DEFAULT_SIZE = 200;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint();
    private Sticker selected;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Adds a sticker centred in the view and selects it. A null drawable is ignored.
     */
    public void a(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        Sticker sticker = new Sticker(drawable);
        sticker.left = Math.max(0, (getWidth() - sticker.width) / 2f);
        sticker.top = Math.max(0, (getHeight() - sticker.height) / 2f);
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    /** Clears the selection, so the next drawing shows no border. */
    public void a() {
        selected = null;
        dragging = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.drawable.setBounds(Math.round(sticker.left), Math.round(sticker.top),
                    Math.round(sticker.left) + sticker.width,
                    Math.round(sticker.top) + sticker.height);
            sticker.drawable.draw(canvas);
            if (sticker == selected) {
                canvas.drawRect(sticker.left, sticker.top, sticker.left + sticker.width,
                        sticker.top + sticker.height, borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = findSticker(x, y);
                dragging = selected != null;
                lastX = x;
                lastY = y;
                invalidate();
                return dragging || super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    selected.left += x - lastX;
                    selected.top += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** The topmost sticker containing the point, or null. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (x >= sticker.left && x < sticker.left + sticker.width
                    && y >= sticker.top && y < sticker.top + sticker.height) {
                return sticker;
            }
        }
        return null;
    }

    /** A drawable with its position in view coordinates. */
    private static class Sticker {
        final Drawable drawable;
        final int width;
        final int height;
        float left;
        float top;

        Sticker(Drawable drawable) {
            this.drawable = drawable;
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            this.width = w > 0 ? w : DEFAULT_SIZE;
            this.height = h > 0 ? h : DEFAULT_SIZE;
        }
    }
}
