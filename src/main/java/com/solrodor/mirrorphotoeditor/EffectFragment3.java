package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Top and bottom panes, the top one upside down like a reflection in water.
 * The flip is the view's, set in the layout, so bitmaps from onBitmapReady stay mirrored.
 */
@SuppressLint("NewApi")
public class EffectFragment3 extends Fragment implements BitmapCallback {

    TouchImageViewState topView;
    TouchImageViewState bottomView;

    @Override
    public void onBitmapReady(Bitmap bitmap) {

        topView.setImageBitmap(bitmap);
        bottomView.setImageBitmap(bitmap);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.effect_fragment3, container, false);

        topView = (TouchImageViewState) view.findViewById(R.id.topImage);
        bottomView = (TouchImageViewState) view.findViewById(R.id.bottomImage);

        topView.setImageBitmap(MirrorOptionsActivity.resultBitmap);
        bottomView.setImageBitmap(MirrorOptionsActivity.resultBitmap);

        topView.setOnTouchImageViewListener(new ZoomTopListener());
        bottomView.setOnTouchImageViewListener(new ZoomBottomListener());

        return view;
    }

    class ZoomBottomListener implements TouchImageViewState.OnTouchImageViewListener{

        @Override
        public void onZoomSync() {
            ImageUtils.prepare();
            topView.setZoom(bottomView);
        }
    }

    class ZoomTopListener implements TouchImageViewState.OnTouchImageViewListener{

        @Override
        public void onZoomSync() {
            ImageUtils.prepare();
            bottomView.setZoom(topView);
        }
    }


}
