/*
 * Lists thirteen layout thumbnails in a RecyclerView and reports the tapped one to the host
 * activity as a layout name string. Position 0 maps to "trans_crop" and every other position n
 * maps to "layout_n", following the thumbnail order in layoutThumbs.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutAdapter extends RecyclerView.Adapter {

     Activity activity;
     LayoutInflater inflater;
     String folderPath;
     OnStringSelectListener listener;
    /**
     * Each index n from 1 upward shows the thumbnail for "layout_n"; index 0 stands for the
     * "trans_crop" choice.
     */
    public static int[] layoutThumbs = { R.drawable.back0, R.drawable.layout_1, R.drawable.layout_2,
            R.drawable.layout_3, R.drawable.layout_4, R.drawable.layout_5,
            R.drawable.layout_6, R.drawable.layout_7, R.drawable.layout_8,R.drawable.layout_9,R.drawable.layout_10,
            R.drawable.layout_11,R.drawable.layout_12
    };

    public LayoutAdapter(Activity activity, String folderPath) {
        this.activity = activity;
        this.folderPath = folderPath;
        inflater = LayoutInflater.from(activity);
        // The host activity must implement OnStringSelectListener, or this cast throws.
        listener=(OnStringSelectListener)activity;
    }


    @Override
    public int getItemCount() {
        return layoutThumbs.length;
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
        // These items show only the image, so the title is hidden on every bind.
        holder.titleText.setVisibility(View.GONE);
        holder.imageView.setImageResource(layoutThumbs[position]);
        holder.imageView.setOnClickListener(clickListener);
        holder.imageView.setTag(holder);
    }
    View.OnClickListener clickListener = new ItemClickListener();

    class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String layout;
            // The position is read at click time from the holder stored in the view's tag.
            int viewPosition = ((RatioViewHolder) v.getTag()).getAdapterPosition();
            if(viewPosition==0){
                layout ="trans_crop";
            }else {
                // Position 5 gives "layout_5", and the last position, 12, gives "layout_12".
                layout = "layout_"+String.valueOf(viewPosition);
            }
            listener.onSelect(layout);

        }

    }

    public RatioViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RatioViewHolder(inflater.inflate(R.layout.item_mirror2,
                parent, false));
    }

}
