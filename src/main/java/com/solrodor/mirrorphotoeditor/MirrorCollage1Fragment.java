/*
 * Shows one bitmap side by side in two TouchImageViewState views, with the right one mirrored by
 * rotating the view about its Y axis, and keeps their zoom in step. onCreateView fills both views
 * from MirrorOptionsActivity.resultBitmap and must run before onBitmapReady. onBitmapReady only
 * swaps the bitmap and leaves the mirroring in place.
 */
package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public class MirrorCollage1Fragment extends Fragment implements BitmapCallback {

    TouchImageViewState leftView;
    TouchImageViewState rightView;

    @Override
    public void onBitmapReady(Bitmap bitmap) {

        leftView.setImageBitmap(bitmap);
        rightView.setImageBitmap(bitmap);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mirror_collage1, container, false);

        leftView = (TouchImageViewState) view.findViewById(R.id.leftImage);
        rightView = (TouchImageViewState) view.findViewById(R.id.rightImage);

        leftView.setImageBitmap(MirrorOptionsActivity.resultBitmap);
        rightView.setImageBitmap(MirrorOptionsActivity.resultBitmap);


        // From the default rotation of 0 this sets -180, so the right view draws the same bitmap
        // flipped left to right. On a view already at -180 it would set 0 and undo the flip.
        rightView.setRotationY(rightView.getRotationY() == -180 ? 0 : -180);


        // Each listener targets the opposite view; for example, the left view's listener calls
        // rightView.setZoom(leftView).
        leftView.setOnTouchImageViewListener(new ZoomLeftListener());
        rightView.setOnTouchImageViewListener(new ZoomRightListener());

        return view;
    }

    class ZoomRightListener implements TouchImageViewState.OnTouchImageViewListener{

        @Override
        public void onZoomSync() {
            ImageUtils.prepare();
            leftView.setZoom(rightView);
        }
    }

    class ZoomLeftListener implements TouchImageViewState.OnTouchImageViewListener{

        @Override
        public void onZoomSync() {
            ImageUtils.prepare();
            rightView.setZoom(leftView);
        }
    }


}
