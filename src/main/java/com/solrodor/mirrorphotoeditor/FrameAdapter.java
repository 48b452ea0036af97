/*
 * Shows the frame thumbnails and, on a tap, sets the chosen frame drawable on an ImageView held in
 * a static field of the screen named by mode. The adapter keeps no selection of its own. The frame
 * shown is whatever the target view last received, and only modes "1" and "3" act on a tap.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lists the frames. A tap lays the frame over the mirror canvas ("1") or the scrapbook ("3").
 */
public class FrameAdapter extends RecyclerView.Adapter {

    /**
     * Position p shows frames[p] and is titled p + 1, so the first row reads frame-1.
     */
    public static int[] frames = { R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
        R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6, R.drawable.frame_7,
        R.drawable.frame_8 };

    Activity activity;
    LayoutInflater inflater;
    /**
     * Compared with equals in onClick, so a null mode would throw on the first tap.
     */
    String mode;
    View.OnClickListener clickListener = new FrameClickListener();

    public FrameAdapter(Activity activity, String mode) {
        this.activity = activity;
        this.mode = mode;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioViewHolder(inflater.inflate(R.layout.item_mirror2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RatioViewHolder holder = (RatioViewHolder) viewHolder;
        holder.titleText.setText(activity.getResources().getString(R.string.mirror_frame) + "-"
                + (position + 1));
        holder.imageView.setImageResource(frames[position]);
        // The holder rides on the view as its tag so the one shared listener can find the row.
        holder.imageView.setOnClickListener(clickListener);
        holder.imageView.setTag(holder);
    }

    class FrameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int frame = frames[((RatioViewHolder) v.getTag()).getAdapterPosition()];
            // Any other mode ignores the tap, and the chosen static view must already be set when
            // this runs.
            if (mode.equals("1")) {
                MirrorActivity.upperImage.setImageResource(frame);
            } else if (mode.equals("3")) {
                MirrorScrapbookActivity.frameView.setImageResource(frame);
            }
        }
    }
}
