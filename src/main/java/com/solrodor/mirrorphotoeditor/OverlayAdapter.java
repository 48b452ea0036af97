/*
 * Lists fifteen overlay icons. When one is tapped, it blends the matching overlay drawable onto a
 * base bitmap and sends the result to listeners. In mode "F", the base is
 * MirrorImageFilterActivity's original bitmap and only the host activity is notified. In any other
 * mode, the base is MirrorOptionsActivity's result bitmap, and the current effect fragment, the
 * activity and MirrorAdapter's current fragment are all notified. The latest result is kept in the
 * static currentBitmap.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class OverlayAdapter extends RecyclerView.Adapter {

    Activity activity;
    LayoutInflater inflater;
    public static int[] overlayIcons = { R.drawable.overlay_1icon, R.drawable.overlay_2icon,
        R.drawable.overlay_3icon, R.drawable.overlay_4icon, R.drawable.overlay_5icon,
        R.drawable.overlay_6icon, R.drawable.overlay_7icon, R.drawable.overlay_8icon, R.drawable.overlay_9icon, R.drawable.overlay_10icon,
        R.drawable.overlay_11icon, R.drawable.overlay_12icon, R.drawable.overlay_13icon, R.drawable.overlay_14icon,R.drawable.overlay_15icon
    };
    String mode;
    /**
     * Static, so the last overlay result is shared across all instances of this adapter.
     */
    static Bitmap currentBitmap;
    BitmapCallback fragmentCallback;
    BitmapCallback activityCallback;
    BitmapCallback optionsCallback;

    public OverlayAdapter(Activity activity, String mode) {
        this.activity = activity;
        this.mode = mode;
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public int getItemCount() {
        return overlayIcons.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RatioViewHolder) holder, position);
    }

    public void bindItem(RatioViewHolder holder, int position) {

        holder.titleText.setText(new StringBuilder(activity.getResources()
                .getString(R.string.l)).append("-").append(position+1).toString());

        holder.imageView.setImageResource(overlayIcons[position]);
        holder.imageView.setOnClickListener(clickListener);
        holder.imageView.setTag(holder);
    }

    View.OnClickListener clickListener = new OverlayClickListener();

    class OverlayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The callbacks are looked up on each click rather than in the constructor, so they
            // follow whichever fragments are current at that moment.
            activityCallback = (BitmapCallback)activity;
            fragmentCallback = (BitmapCallback) EffectListAdapter.currentFragment;
            optionsCallback = (BitmapCallback) MirrorAdapter.currentFragment;
            int position = ((RatioViewHolder) v.getTag()).getAdapterPosition();
            // Positions start at 0 but names start at 1, so position 0 loads "overlay_1". The
            // drawable is found by name at runtime, not through the icon array.
            String overlayName = "overlay_"+ String.valueOf(position+1);
            Bitmap overlayBitmap = BitmapFactory.decodeResource(activity.getResources(),
            activity.getResources().getIdentifier(overlayName, "drawable",
                            activity.getPackageName()));
            if (mode.equals("F")) {
                // The overlay is applied to the static base bitmap, not to currentBitmap, so a
                // previous overlay result is not part of the input.
                currentBitmap = ImageUtils.applyOverlay(
                        MirrorImageFilterActivity.originalBitmap, overlayBitmap);
                activityCallback.onBitmapReady(currentBitmap);
            } else {
                currentBitmap = ImageUtils.applyOverlay(
                        MirrorOptionsActivity.resultBitmap, overlayBitmap);
                fragmentCallback.onBitmapReady(currentBitmap);
                activityCallback.onBitmapReady(currentBitmap);
                // A NullPointerException from this third callback is ignored, so a tap still
                // completes when it is thrown.
                try {
                    optionsCallback.onBitmapReady(currentBitmap);
                }catch (NullPointerException e){

                }
            }
        }
    }

    public RatioViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RatioViewHolder(inflater.inflate(R.layout.item_mirror,
                parent, false));
    }

}
