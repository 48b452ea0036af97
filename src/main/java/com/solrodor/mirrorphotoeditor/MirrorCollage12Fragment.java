/*
 * Shows one bitmap in two TouchImageViewStateNine views and keeps their zoom linked, with the
 * bottom view mirrored left to right by a view rotation. onCreateView loads
 * MirrorOptionsActivity.resultBitmap and sets that rotation. onBitmapReady swaps the bitmap in
 * both views without touching the rotation, so the mirroring stays.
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
public class MirrorCollage12Fragment extends Fragment implements BitmapCallback {

    TouchImageViewStateNine topView;
    TouchImageViewStateNine bottomView;

    @Override
    public void onBitmapReady(Bitmap bitmap) {

        topView.setImageBitmap(bitmap);
        bottomView.setImageBitmap(bitmap);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mirror_collage12, container, false);

        topView = (TouchImageViewStateNine) view.findViewById(R.id.topImage);
        bottomView = (TouchImageViewStateNine) view.findViewById(R.id.bottomImage);

        topView.setImageBitmap(MirrorOptionsActivity.resultBitmap);
        bottomView.setImageBitmap(MirrorOptionsActivity.resultBitmap);

        // Toggles the Y-axis rotation: a view at the default 0 becomes -180, which draws it
        // mirrored left to right, and one already at -180 goes back to 0. Because the mirror is
        // done on the view, one unflipped bitmap serves both views.
        bottomView.setRotationY(bottomView.getRotationY() == -180 ? 0 : -180);


        topView.setOnTouchImageViewListener(new ZoomLeftListener());
        bottomView.setOnTouchImageViewListener(new ZoomRightListener());

        return view;
    }

    class ZoomRightListener implements TouchImageViewStateNine.OnTouchImageViewListener{

        @Override
        public void onZoomSync() {
            ImageUtils.prepare();
            topView.setZoom(bottomView);
        }
    }

    class ZoomLeftListener implements TouchImageViewStateNine.OnTouchImageViewListener{

        @Override
        public void onZoomSync() {
            ImageUtils.prepare();
            bottomView.setZoom(topView);
        }
    }


}
