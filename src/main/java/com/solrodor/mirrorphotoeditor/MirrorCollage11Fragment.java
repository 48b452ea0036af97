/*
 * Shows a bitmap upright in one TouchImageViewState and turned half a turn in another, and keeps
 * their zoom linked. onCreateView loads MirrorOptionsActivity.resultBitmap into both views.
 * onBitmapReady later swaps in a new bitmap with the same rotation and needs the fields that
 * onCreateView sets. A zoom in either view reaches the other through the paired listeners, each of
 * which calls setZoom on the opposite view.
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
public class MirrorCollage11Fragment extends Fragment implements BitmapCallback {

    TouchImageViewState topView;
    TouchImageViewState bottomView;

    @Override
    public void onBitmapReady(Bitmap bitmap) {

        // As in onCreateView, the bottom copy is turned half a turn.
        topView.setImageBitmap(bitmap);
        bottomView.setImageBitmap(ImageUtils.rotate(bitmap, 180));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mirror_collage11, container, false);

        topView = (TouchImageViewState) view.findViewById(R.id.topImage);
        bottomView = (TouchImageViewState) view.findViewById(R.id.bottomImage);

        topView.setImageBitmap(MirrorOptionsActivity.resultBitmap);
        // The bottom copy is rotated 180 degrees by ImageUtils.rotate.
        bottomView.setImageBitmap(ImageUtils.rotate(MirrorOptionsActivity.resultBitmap, 180));


        // The pairing is crossed: ZoomLeftListener, attached to the top view, calls
        // bottomView.setZoom(topView), and ZoomRightListener on the bottom view calls
        // topView.setZoom(bottomView).
        topView.setOnTouchImageViewListener(new ZoomLeftListener());
        bottomView.setOnTouchImageViewListener(new ZoomRightListener());

        return view;
    }

    class ZoomRightListener implements TouchImageViewState.OnTouchImageViewListener{

        @Override
        public void onZoomSync() {
            ImageUtils.prepare();
            topView.setZoom(bottomView);
        }
    }

    class ZoomLeftListener implements TouchImageViewState.OnTouchImageViewListener{

        @Override
        public void onZoomSync() {
            ImageUtils.prepare();
            bottomView.setZoom(topView);
        }
    }


}
