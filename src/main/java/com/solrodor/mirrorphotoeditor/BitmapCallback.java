/*
 * Callback interface that receives a finished bitmap from whatever produced it.
 */
package com.solrodor.mirrorphotoeditor;

import android.graphics.Bitmap;

public interface BitmapCallback {

    public void onBitmapReady(Bitmap resultBitmap);
}
