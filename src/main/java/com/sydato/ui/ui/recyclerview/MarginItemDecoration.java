/*
 * Sets offsets around each item along one axis. The first item gets edgeSpacing before it and the
 * last gets edgeSpacing after it. Between neighbours the two offsets add up to spacing.
 */
package com.sydato.ui.ui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a list apart, with a different space before the first and after the last item
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final int spacing;
    private final int edgeSpacing;
    private final Orientation orientation;

    public MarginItemDecoration(int spacing, int edgeSpacing, Orientation orientation) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // spacing is split between the two sides of each gap, with any odd pixel going after:
        // spacing 7 gives 3 before and 4 after, a total of 7. A single item gets edgeSpacing on
        // both sides.
        int before = position == 0 ? edgeSpacing : spacing / 2;
        int after = position == state.getItemCount() - 1 ? edgeSpacing : spacing - spacing / 2;

        if (orientation == Orientation.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
