package com.solrodor.mirrorphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * The collage's sticker for one photo, which its main view shows. The whole sticker, photo and
 * controls together, moves, scales and turns under the fingers; a touch selects it, and its
 * controls then show.
 */
public class PhotoStickerView extends DraggableStickerView {
    private Bitmap imageBitmap;
    private boolean controlsShown = true;
    private CallbackListener callbackListener;

    public PhotoStickerView(Context context) {
        super(context);
        TransformTouchListener touchListener = new TransformTouchListener();
        touchListener.setOnTransformListener(new TouchReportListener());
        setOnTouchListener(touchListener);
    }

    /**
     * init() calls this from the base constructor, before this class's fields are set, so the
     * main view is found again as the first child once init() has added it.
     */
    @Override
    protected View getMainView() {
        if (getChildCount() > 0) return getChildAt(0);
        return new ImageView(getContext());
    }

    /**
     * Every child but the main view is a control.
     */
    @Override
    protected void setControlsVisible(boolean visible) {
        controlsShown = visible;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRemoved() {
        callbackListener.onDeleteCallback(this);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        ((ImageView) getMainView()).setImageBitmap(bitmap);
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setCallbackListener(CallbackListener listener) {
        callbackListener = listener;
    }

    /**
     * True while the controls show, that is while this is the selected sticker.
     */
    public boolean gethide() {
        return controlsShown;
    }

    class TouchReportListener implements TransformTouchListener.OnTransformListener {
        @Override
        public void onTransform(View v) {
            setControlItemsHidden(false);
            callbackListener.onTouchCallback(PhotoStickerView.this);
        }
    }
}
