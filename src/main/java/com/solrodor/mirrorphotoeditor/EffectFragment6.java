package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Left and right panes, the right one turned half round.
 * The flip is the view's, set in the layout, so bitmaps from onBitmapReady stay mirrored.
 */
@SuppressLint("NewApi")
public class EffectFragment6 extends Fragment implements BitmapCallback {

    TouchImageViewState leftView;
    TouchImageViewState rightView;

    @Override
    public void onBitmapReady(Bitmap bitmap) {

        leftView.setImageBitmap(bitmap);
        rightView.setImageBitmap(bitmap);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.effect_fragment6, container, false);

        leftView = (TouchImageViewState) view.findViewById(R.id.leftImage);
        rightView = (TouchImageViewState) view.findViewById(R.id.rightImage);

        leftView.setImageBitmap(MirrorOptionsActivity.resultBitmap);
        rightView.setImageBitmap(MirrorOptionsActivity.resultBitmap);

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
