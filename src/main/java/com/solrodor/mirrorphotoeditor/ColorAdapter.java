/*
 * Tints a picture with the tapped colour and hands the tinted copy on. Binding shows each colour
 * as an opaque swatch with a numbered title. A tap reads its row's colour, tints a fresh copy of
 * the committed picture and passes that one copy to every callback the mode names.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lists the colours. A tap tints the committed picture and passes the result to the same
 * callbacks as OverlayAdapter in the same mode.
 */
public class ColorAdapter extends RecyclerView.Adapter {

    /**
     * The alpha sets how strongly each colour tints the picture.
     */
    public static int[] colors = { 0x66FF0000, 0x66FF8800, 0x66FFFF00, 0x6600CC00, 0x6600CCCC,
        0x660000FF, 0x668800FF, 0x66FF00CC, 0x66804000, 0x66000000 };

    Activity activity;
    LayoutInflater inflater;
    String mode;
    View.OnClickListener clickListener = new ColorClickListener();

    /**
     * "F" tints MirrorImageFilterActivity's picture and notifies only the activity. Any other
     * value tints MirrorOptionsActivity's and also notifies both current fragments.
     */
    public ColorAdapter(Activity activity, String mode) {
        this.activity = activity;
        this.mode = mode;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioViewHolder(inflater.inflate(R.layout.item_mirror, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RatioViewHolder holder = (RatioViewHolder) viewHolder;
        // Titles count from 1, so row 0 reads "-1".
        holder.titleText.setText(activity.getResources().getString(R.string.mirror_colour) + "-"
                + (position + 1));
        // Forcing the alpha to full makes the swatch opaque, e.g. 0x66FF0000 shows as 0xFFFF0000.
        holder.imageView.setBackgroundColor(colors[position] | 0xFF000000);
        holder.imageView.setOnClickListener(clickListener);
        holder.imageView.setTag(holder);
    }

    /**
     * The mutable ARGB_8888 copy leaves the source bitmap untouched. SRC_ATOP paints only where
     * the picture is opaque, mixing in about 40% (0x66 of 0xFF) of the colour, and transparent
     * pixels stay clear.
     */
    static Bitmap tint(Bitmap bitmap, int color) {
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(output).drawColor(color, PorterDuff.Mode.SRC_ATOP);
        return output;
    }

    class ColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The holder tagged at bind time gives the row, which indexes colors in the same order
            // the swatches show.
            int color = colors[((RatioViewHolder) v.getTag()).getAdapterPosition()];
            // The host activity must implement BitmapCallback, or this cast throws.
            BitmapCallback activityCallback = (BitmapCallback) activity;
            if (mode.equals("F")) {
                activityCallback.onBitmapReady(tint(MirrorImageFilterActivity.originalBitmap, color));
            } else {
                Bitmap bitmap = tint(MirrorOptionsActivity.resultBitmap, color);
                ((BitmapCallback) EffectListAdapter.currentFragment).onBitmapReady(bitmap);
                activityCallback.onBitmapReady(bitmap);
                // The other two callbacks have already run, so a null MirrorAdapter fragment only
                // skips this last one.
                try {
                    ((BitmapCallback) MirrorAdapter.currentFragment).onBitmapReady(bitmap);
                } catch (NullPointerException e) {
                }
            }
        }
    }
}
