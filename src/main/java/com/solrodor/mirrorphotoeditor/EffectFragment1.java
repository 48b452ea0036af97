package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Left and right panes, the left one mirrored. The other EffectFragments show the same panes in
 * their own layouts, with two or four panes.
 * The flips are the views', set in the layout, so bitmaps from onBitmapReady stay mirrored.
 */
@SuppressLint("NewApi")
public class EffectFragment1 extends Fragment implements BitmapCallback {

    static int[] paneIds = {R.id.pane1, R.id.pane2, R.id.pane3, R.id.pane4};
    List<TouchImageViewState> panes = new ArrayList<TouchImageViewState>();
    int layoutId = R.layout.effect_fragment1;

    @Override
    public void onBitmapReady(Bitmap bitmap) {

        for (TouchImageViewState pane : panes) {
            pane.setImageBitmap(bitmap);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);

        // A two-pane layout has no pane3 or pane4.
        for (int paneId : paneIds) {
            TouchImageViewState pane = (TouchImageViewState) view.findViewById(paneId);
            if (pane != null) {
                pane.setImageBitmap(MirrorOptionsActivity.resultBitmap);
                pane.setOnTouchImageViewListener(new ZoomListener(pane));
                panes.add(pane);
            }
        }

        return view;
    }

    /**
     * Copies the zoom of the pane it is attached to onto the others.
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
