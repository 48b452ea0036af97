/*
 * Generic RecyclerView adapter base that holds a list of items and a Context, reports the list
 * size as the item count, and on each bind attaches optional click and long-click handlers to the
 * row before handing the view work to the subclass's bindItem. Items are replaced all at once
 * through setItems, which triggers a full refresh. Listeners are read at bind time, so rows bound
 * before a listener is set get no handler until they are bound again.
 */
package com.solrodor.mirrorphotoeditor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, H extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setItems is called; in that state getItemCount reports 0 and getItem returns null
     * instead of failing.
     */
    protected List<T> items;
    /**
     * Package-private and null by default; when null, onBindViewHolder attaches no click handler
     * to the row.
     */
    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(itemClickListener != null) {
            // The position is captured at bind time, so the callback reports the position the row
            // had when it was last bound.
            holder.itemView.setOnClickListener(new ItemClickListener(holder, position));
        }
        if(itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new ItemLongClickListener(holder, position));
        }
        // The unchecked cast relies on the subclass's onCreateViewHolder returning holders of type
        // H.
        bindItem((H) holder, position);
    }

    public void setItems(ArrayList<T> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    public T getItem(int index) {
        if (items == null) return null;
        // The index is not range-checked here; an index outside the list makes List.get throw.
        return items.get(index);
    }

    public abstract void bindItem(H holder, int position);

    public Context getContext() {
        return context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    class ItemClickListener implements View.OnClickListener {
        private final RecyclerView.ViewHolder holder;
        private final int position;

        ItemClickListener(RecyclerView.ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            itemClickListener.onItemClick(holder.itemView, position);
        }
    }

    class ItemLongClickListener implements View.OnLongClickListener {
        private final RecyclerView.ViewHolder holder;
        private final int position;

        ItemLongClickListener(RecyclerView.ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            itemLongClickListener.onItemLongClick(holder.itemView, position);
            // Returning false leaves the long press unconsumed, so a click on the same view can
            // still be performed when the finger lifts.
            return false;
        }
    }
}
