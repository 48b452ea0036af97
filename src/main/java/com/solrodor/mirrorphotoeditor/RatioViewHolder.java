/*
 * Holds the title text, ratio text and image views, looked up once from an item layout, and is
 * used by both the ratio adapter and the mirror adapter.
 */
package com.solrodor.mirrorphotoeditor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RatioViewHolder extends RecyclerView.ViewHolder{
    TextView titleText;
    TextView ratioText;
    ImageView imageView;

    public RatioViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.txt_title);
        ratioText = (TextView) itemView.findViewById(R.id.txt_rato);
        imageView = (ImageView) itemView.findViewById(R.id.image);
    }
}
