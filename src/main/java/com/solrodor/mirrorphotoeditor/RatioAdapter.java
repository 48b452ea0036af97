/*
 * RecyclerView adapter showing nine fixed aspect-ratio labels over a blank image; tapping a tile
 * sends its current adapter position to the hosting activity through onValueChanged. The
 * constructor casts the activity to ValueChangeListener, so the activity must implement it.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RatioAdapter  extends RecyclerView.Adapter {

    /**
     * The index is the value reported on click, so position 0 means "1:1" and position 8 means
     * "5:7"; reordering the array changes what the listener receives.
     */
    static public String[] ratios =
            {"1:1", "2:1", "1:2", "3:2", "2:3", "4:3", "3:4", "4:5", "5:7"};

    Activity activity;
    LayoutInflater inflater;
    ValueChangeListener ratioListener;
    View.OnClickListener clickListener = new RatioClickListener();



    public RatioAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        ratioListener = (ValueChangeListener) activity;
    }

    @Override
    public int getItemCount() {
        return ratios.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createRatioViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        bindRatio((RatioViewHolder) holder, position);
    }

    public void bindRatio(RatioViewHolder holder, int position) {
        holder.titleText.setText(ratios[position]);
        // The second caption is the R.string.r text and the one-based position, so position 3
        // ("3:2") shows that string followed by "-4".
        holder.ratioText.setText(activity.getResources().getString(R.string.r) + "-" + (position+1));

        holder.imageView.setImageResource(R.drawable.blank);
        holder.imageView.setOnClickListener(clickListener);
        holder.imageView.setTag(holder);
    }

    public RatioViewHolder createRatioViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_ratio, parent, false);
        RatioViewHolder holder = new RatioViewHolder(itemView);
        return holder;
    }

    class RatioClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The position is read when the click happens, from the holder stored as the view's
            // tag; it is -1 if that holder is no longer bound.
            ratioListener.onValueChanged(((RatioViewHolder)v.getTag()).getAdapterPosition());
        }
    }


}
