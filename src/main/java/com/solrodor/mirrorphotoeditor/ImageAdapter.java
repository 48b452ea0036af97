/*
 * Shows a list of image Uris as square thumbnails in a grid, loading each one with Glide. Each row
 * holder remembers the Uri it last showed, so a recycled row asked for the same image skips a new
 * load.
 */
package com.solrodor.mirrorphotoeditor;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImageAdapter extends ArrayAdapter<Uri> {
    Context context;

    public ImageAdapter(Context context, List<Uri> uris) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default item view.
        super(context, 0, uris);
        this.context = context;
    }

    class ImageViewHolder {
        MirrorCustomSquareFrameLayout rootLayout;
        ImageView thumbnail;
        Uri boundUri;
        public ImageViewHolder(View itemView) {
            rootLayout = (MirrorCustomSquareFrameLayout) itemView.findViewById(R.id.root);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail_image);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.picker_grid_item_gallery_thumbnail, null);
            holder = new ImageViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ImageViewHolder) convertView.getTag();
        Uri uri = getItem(position);
        // Only reload when the recycled view shows a different image
        if (holder.boundUri == null || !holder.boundUri.equals(uri)) {
            // Glide first shows a copy at one tenth of the size, then the centre-cropped full
            // image. The placeholder shows while the image loads, and the error drawable shows if
            // loading fails.
            Glide.with(context).load(uri.toString()).thumbnail(0.1f).centerCrop().crossFade()
                    .placeholder(R.drawable.place_holder_gallery).error(R.drawable.noimages).into(holder.thumbnail);
            holder.boundUri = uri;
        }
        return convertView;
    }

}
