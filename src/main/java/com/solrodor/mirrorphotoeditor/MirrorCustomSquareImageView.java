/*
 * An ImageView that runs the normal measurement, then overrides it by passing the width measure
 * spec as both measured dimensions, so its height follows its width.
 */
package com.solrodor.mirrorphotoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MirrorCustomSquareImageView extends ImageView {
    public MirrorCustomSquareImageView(Context context) {
        super(context);
    }

    public MirrorCustomSquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }
}
