package com.solrodor.mirrorphotoeditor;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TouchImageViewState under the name the mirror fragments' layouts use.
 */
public class TouchImageViewStateHoriz extends TouchImageViewState {

    public TouchImageViewStateHoriz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
