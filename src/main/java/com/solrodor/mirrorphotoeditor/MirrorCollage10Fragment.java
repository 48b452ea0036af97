/*
 * Shows the same bitmap in two TouchImageViewStateHoriz views and keeps their zoom linked.
 * onCreateView inflates the layout, keeps both views in fields and loads
 * MirrorOptionsActivity.resultBitmap into each. onBitmapReady later replaces both images and
 * relies on onCreateView having set those fields first. A zoom in either view is handed to the
 * other view's setZoom.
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
public class MirrorCollage10Fragment extends Fragment implements BitmapCallback {

    TouchImageViewStateHoriz topView;
    TouchImageViewStateHoriz bottomView;

    /**
     * Both views get the very same bitmap object, with no flip or rotation applied to either.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {

        topView.setImageBitmap(bitmap);
        bottomView.setImageBitmap(bitmap);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mirror_collage10, container, false);

        topView = (TouchImageViewStateHoriz) view.findViewById(R.id.topImage);
        bottomView = (TouchImageViewStateHoriz) view.findViewById(R.id.bottomImage);

        topView.setImageBitmap(MirrorOptionsActivity.resultBitmap);
        bottomView.setImageBitmap(MirrorOptionsActivity.resultBitmap);

        // The listeners cross over, so a gesture on either view reaches the other: the top view's
        // listener calls bottomView.setZoom(topView), and the bottom one does the reverse.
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
