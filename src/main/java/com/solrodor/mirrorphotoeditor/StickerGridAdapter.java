/*
 * Adapter that fills a grid with images read from one assets folder, one cell per name in the
 * list. Each getView reuses a recycled cell when it gets one, then opens and decodes the asset for
 * that position on the calling thread.
 */
package com.solrodor.mirrorphotoeditor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Grid of the sticker images in one asset folder; item i shows folder + "/" + names.get(i).
 */
public class StickerGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> names;
    private final String folder;

    public StickerGridAdapter(Context context, ArrayList<String> names, String folder) {
        this.context = context;
        // The list is kept by reference, so the grid shows changes made to it by the caller once
        // the data is refreshed.
        this.names = names;
        this.folder = folder;
    }

    @Override
    public int getCount() {
        return this.names.size();
    }

    @Override
    public Object getItem(int position) {
        return this.names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are inflated only when no recycled view is passed in, and the image is always
        // reset below so a reused cell never keeps its old picture.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.sticker_grid_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.sticker_image);
        try {
            // The asset is read and decoded again on every call, with no caching, so scrolling
            // back to a cell decodes it once more.
            InputStream in = this.context.getAssets().open(this.folder + "/" + this.names.get(position));
            // decodeStream returns null for data it cannot decode, which leaves the cell blank
            // just as the catch does.
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            // An unreadable file leaves the cell empty.
            imageView.setImageBitmap(null);
        }
        return convertView;
    }
}
