/*
 * Shows the selected photos as thumbnails, each with a close button that reports its photo's Uri
 * to a SelectedListener for removal. The Uri is stored as the close button's tag at bind time.
 * Because of that, the one click listener set when a holder is created reports whichever photo is
 * bound to that holder now. The base class's bindItem hook is routed to bindHolder.
 */
package com.solrodor.mirrorphotoeditor;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SelectedThumbnailAdapter extends BaseRecyclerAdapter {
    /**
     * Must be set through setListener before any close button is tapped, because the click handler
     * calls it directly.
     */
    SelectedListener listener;
    Context context;
    public SelectedThumbnailAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setListener(SelectedListener listener) {
        this.listener = listener;
    }

    public interface SelectedListener {
        void onPhotoRemoved(Uri uri);
    }

    public void bindHolder(SelectedHolder holder, int position) {
        Uri uri = (Uri) getItem(position);
        Glide.with(context).load(uri.toString()).centerCrop().crossFade().error(R.drawable.noimages).into(holder.photoView);
        // Rebinding overwrites this tag, so removal stays correct after a holder is recycled.
        holder.closeButton.setTag(uri);
    }

    class SelectedHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView closeButton;

        public SelectedHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.selected_photo);

            closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(new CloseClickListener());
        }

        class CloseClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                listener.onPhotoRemoved((Uri) v.getTag());
            }

        }

    }

    public SelectedHolder createHolder(ViewGroup parent, int viewType) {
        return new SelectedHolder(LayoutInflater.from(getContext()).inflate(
                R.layout.picker_list_item_selected_thumbnail, parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Every holder must come from createHolder, because this cast expects a SelectedHolder.
        bindHolder((SelectedHolder) holder, position);
    }

}
