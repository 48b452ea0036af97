package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lists the collage backgrounds in the order MirrorScrapbookActivity.onPositionSelected maps
 * them: row 0 picks a photo, row 1 is back_8 and row p >= 2 is back_(p-1). A tap is reported to
 * the hosting activity.
 */
public class BackgroundAdapter extends RecyclerView.Adapter {

    public static int[] backgrounds = { R.drawable.back0, R.drawable.back_8, R.drawable.back_1,
        R.drawable.back_2, R.drawable.back_3, R.drawable.back_4, R.drawable.back_5,
        R.drawable.back_6, R.drawable.back_7 };

    Activity activity;
    LayoutInflater inflater;
    PositionSelectListener positionListener;
    View.OnClickListener clickListener = new BackgroundClickListener();

    /**
     * The host activity must implement PositionSelectListener. The mode is not read.
     */
    public BackgroundAdapter(Activity activity, String mode) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        positionListener = (PositionSelectListener) activity;
    }

    @Override
    public int getItemCount() {
        return backgrounds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioViewHolder(inflater.inflate(R.layout.item_mirror2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RatioViewHolder holder = (RatioViewHolder) viewHolder;
        // Row 0 shows no background of its own, so its title says it picks a photo.
        if (position == 0) holder.titleText.setText(R.string.collage_bg_photo);
        else holder.titleText.setText(activity.getResources().getString(R.string.collage_bg) + "-"
                + position);
        holder.imageView.setImageResource(backgrounds[position]);
        holder.imageView.setOnClickListener(clickListener);
        holder.imageView.setTag(holder);
    }

    class BackgroundClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            positionListener.onPositionSelected(((RatioViewHolder) v.getTag()).getAdapterPosition());
        }
    }
}
