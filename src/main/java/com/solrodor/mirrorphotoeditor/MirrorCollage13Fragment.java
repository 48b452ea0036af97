/*
 * Builds one image from a bitmap and its left-right mirrored copy and shows it in two
 * TouchImageViewStateHoriz views with linked zoom. flipBitmap makes the mirrored copy,
 * ImageUtils.merge combines it with the source, and the result goes to both views. This happens
 * first from MirrorOptionsActivity.resultBitmap in onCreateView, then again for each bitmap passed
 * to onBitmapReady.
 */
package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public class MirrorCollage13Fragment extends Fragment implements BitmapCallback {

    TouchImageViewStateHoriz topView;
    TouchImageViewStateHoriz bottomView;

    /**
     * Returns a new bitmap of the same width and height, drawn through a scale matrix. A scale of
     * -1 on x flips columns and -1 on y flips rows, and a null direction leaves the identity
     * matrix. The last argument turns on filtering while the matrix is applied.
     */
    public static Bitmap flipBitmap(Bitmap source, FlipDirection flip)
    {
        Matrix matrix = new Matrix();
        if(flip == FlipDirection.HORIZONTAL) {
            matrix.preScale(-1, 1);
        } else if (flip == FlipDirection.VERTICAL) {
            matrix.preScale(1, -1);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    enum FlipDirection {
        HORIZONTAL,
        VERTICAL
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {

        // The merge is redone for every new bitmap, so both views keep showing the mirrored pair
        // rather than the raw input.
        Bitmap output = ImageUtils.merge(bitmap, MirrorCollage13Fragment.flipBitmap(bitmap, FlipDirection.HORIZONTAL));

        topView.setImageBitmap(output);
        bottomView.setImageBitmap(output);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mirror_collage13, container, false);

        topView = (TouchImageViewStateHoriz) view.findViewById(R.id.topImage);
        bottomView = (TouchImageViewStateHoriz) view.findViewById(R.id.bottomImage);

        Bitmap output = ImageUtils.merge(MirrorOptionsActivity.resultBitmap, MirrorCollage13Fragment.flipBitmap(MirrorOptionsActivity.resultBitmap, FlipDirection.HORIZONTAL));

        topView.setImageBitmap(output);
        bottomView.setImageBitmap(output);

        topView.setOnTouchImageViewListener(new ZoomLeftListener());
        bottomView.setOnTouchImageViewListener(new ZoomRightListener());

        return view;
    }

    class ZoomRightListener implements TouchImageViewStateHoriz.OnTouchImageViewListener{

        @Override
        public void onZoomSync() {
            ImageUtils.prepare();
            topView.setZoom(bottomView);
        }
    }

    class ZoomLeftListener implements TouchImageViewStateHoriz.OnTouchImageViewListener{

        @Override
        public void onZoomSync() {
            ImageUtils.prepare();
            bottomView.setZoom(topView);
        }
    }


}
