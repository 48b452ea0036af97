/*
 * A FrameLayout that passes its incoming width measure spec as both measured dimensions and
 * reports its width as the new height in onSizeChanged, so its height follows its width.
 */
package com.solrodor.mirrorphotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MirrorCustomSquareFrameLayout extends FrameLayout {
    public MirrorCustomSquareFrameLayout(Context context) {
        super(context);
    }

    public MirrorCustomSquareFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The actual new height h is dropped here.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
