/*
 * Turns a dp count into whole pixels with the screen density, rounding to the nearest pixel.
 */
package com.solrodor.mirrorphotoeditor;

import android.content.Context;

public class DimensionUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
