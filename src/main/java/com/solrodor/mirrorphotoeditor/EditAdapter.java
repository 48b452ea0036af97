/*
 * Fills the tool bar with tool names taken from tools, and in mode 2 adds an effects row at
 * position 0 that pushes every tool down by one. Each name's TextView carries its holder as a tag,
 * so one shared click listener can read the row's adapter position. It passes that position
 * unchanged to the activity, which must implement PositionListener.
 */
package com.solrodor.mirrorphotoeditor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lists the tools by name. A tap tells the host activity the tool's position.
 */
public class EditAdapter extends RecyclerView.Adapter {

    /**
     * Mode 1 (MirrorActivity) lists these; mode 2 (MirrorImageFilterActivity) puts effects
     * first, so its positions run one further.
     */
    static int[] tools = { R.string.tool_light, R.string.tool_colour, R.string.tool_brightness,
        R.string.tool_warmth, R.string.tool_contrast, R.string.tool_saturation, R.string.tool_tint,
        R.string.tool_blur };

    Activity activity;
    LayoutInflater inflater;
    /**
     * Only the value 2 is tested; any other value lists the eight tools alone.
     */
    int mode;
    View.OnClickListener clickListener = new ToolClickListener();

    public EditAdapter(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // Mode 2 has nine rows, the effects row plus the eight tools.
        return mode == 2 ? tools.length + 1 : tools.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioViewHolder(inflater.inflate(R.layout.item_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RatioViewHolder holder = (RatioViewHolder) viewHolder;
        if (mode == 2) {
            // Row 0 is effects and row p above it shows tools[p - 1], so row 3 shows brightness.
            holder.titleText.setText(position == 0 ? R.string.tool_effects : tools[position - 1]);
        } else {
            holder.titleText.setText(tools[position]);
        }
        // The tag is set again on each bind because holders are recycled between rows.
        holder.titleText.setOnClickListener(clickListener);
        holder.titleText.setTag(holder);
    }

    class ToolClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The raw position is sent, so in mode 2 a value of 1 stands for the first tool,
            // light.
            int position = ((RatioViewHolder) v.getTag()).getAdapterPosition();
            ((PositionListener) activity).onPositionChanged(position);
        }
    }
}
