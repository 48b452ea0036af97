/*
 * Adds a fixed gap after each item except the last, along the axis chosen by orientation. With
 * spacing 8 and three items, the first two get 8 pixels and the third gets none.
 */
package com.solrodor.mirrorphotoeditor;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    // 0: vertical list (spacing below items), 1: horizontal list (spacing right of items)
    private int orientation;
    private int defaultIndex = -1;

    public SpacingItemDecoration(int spacing, int orientation) {
        if (orientation != 1 && orientation != 0) {
            new RuntimeException("mode have to  TYPE_VERTICAL or TYPE_VERTICAL");
            return;
        }
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
        // if last item
        if (parent.getChildAdapterPosition(v) == parent.getAdapter().getItemCount() - 1)
            return;
       // Only the trailing side is set, so gaps appear between items and never before the first
       // one.
       if (orientation == 0) outRect.bottom = spacing;
       else outRect.right = spacing;
    }
}
