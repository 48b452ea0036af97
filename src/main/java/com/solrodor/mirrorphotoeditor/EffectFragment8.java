package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Four rows, the second and fourth upside down.
 * The flips are the views', set in the layout, so bitmaps from onBitmapReady stay mirrored.
 */
@SuppressLint("NewApi")
public class EffectFragment8 extends Fragment implements BitmapCallback {

    static int[] paneIds = {R.id.pane1, R.id.pane2, R.id.pane3, R.id.pane4};
    TouchImageViewState[] panes = new TouchImageViewState[paneIds.length];

    @Override
    public void onBitmapReady(Bitmap bitmap) {

        for (TouchImageViewState pane : panes) {
            pane.setImageBitmap(bitmap);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.effect_fragment8, container, false);

        for (int i = 0; i < panes.length; i++) {
            panes[i] = (TouchImageViewState) view.findViewById(paneIds[i]);
            panes[i].setImageBitmap(MirrorOptionsActivity.resultBitmap);
            panes[i].setOnTouchImageViewListener(new ZoomListener(panes[i]));
        }

        return view;
    }

    /**
     * Copies the zoom of the pane it is attached to onto the other three.
     */
    class ZoomListener implements TouchImageViewState.OnTouchImageViewListener{

        TouchImageViewState source;

        ZoomListener(TouchImageViewState source) {
            this.source = source;
        }

        @Override
        public void onZoomSync() {
            ImageUtils.prepare();
            for (TouchImageViewState pane : panes) {
                if (pane != source) {
                    pane.setZoom(source);
                }
            }
        }
    }


}
