/*
 * A RecyclerView that falls back to a vertical LinearLayoutManager and manages two optional
 * keyline decorations. One draws a line below every row except the last; the other draws one only
 * below the last row. Each setter removes the previous decoration of its kind before adding the
 * new one, so repeated calls do not stack lines. A row that gets a line also gets a bottom offset
 * of the line's height, and the line is drawn in that gap.
 */
package com.sydato.ui.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.ui.R;

/**
 * A vertical list (unless given another layout manager) with optional keylines between its rows
 * and after its last row
 */
public class GuidebookRecyclerView extends RecyclerView {

    protected DividerItemDecoration dividerItemDecoration;
    protected DividerItemDecoration lastDividerItemDecoration;

    public GuidebookRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // A layout manager named in XML is already set by the superclass constructor, so this only
        // fills in the default.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    public void setDivider(@ColorInt int color) {
        setDivider(color, 0, 0);
    }

    public void setDivider(@ColorInt int color, int insetStart, int insetEnd) {
        setDivider(new ColorDrawable(color), insetStart, insetEnd);
    }

    public void setDivider(@Nullable Drawable divider) {
        setDivider(divider, 0, 0);
    }

    private void setDivider(@Nullable Drawable divider, int insetStart, int insetEnd) {
        if (dividerItemDecoration != null) {
            removeItemDecoration(dividerItemDecoration);
            dividerItemDecoration = null;
        }

        // A null drawable just removes the existing row dividers.
        if (divider != null) {
            dividerItemDecoration = new DividerItemDecoration(divider, insetStart, insetEnd, false);
            addItemDecoration(dividerItemDecoration);
        }
    }

    public void setLastDivider(@ColorInt int color) {
        setLastDivider(color, 0, 0);
    }

    public void setLastDivider(@ColorInt int color, int insetStart, int insetEnd) {
        if (lastDividerItemDecoration != null) {
            removeItemDecoration(lastDividerItemDecoration);
        }

        lastDividerItemDecoration = new DividerItemDecoration(new ColorDrawable(color), insetStart, insetEnd, true);
        addItemDecoration(lastDividerItemDecoration);
    }

    /**
     * Draws a keyline under every row but the last one, or under the last row only
     */
    protected static class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private final Drawable divider;
        private final int insetStart;
        private final int insetEnd;
        private final boolean lastOnly;

        DividerItemDecoration(Drawable divider, int insetStart, int insetEnd, boolean lastOnly) {
            this.divider = divider;
            this.insetStart = insetStart;
            this.insetEnd = insetEnd;
            this.lastOnly = lastOnly;
        }

        private boolean hasDivider(View child, RecyclerView parent) {
            int position = parent.getChildAdapterPosition(child);
            int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            // Rows with no adapter position get neither an offset nor a line.
            if (position == NO_POSITION) {
                return false;
            }

            // With 5 items, the normal decoration marks positions 0–3 and the last-only one marks
            // position 4. With no adapter, count is 0, so no row counts as last.
            boolean isLast = position == count - 1;
            return lastOnly == isLast;
        }

        private int getHeight(RecyclerView parent) {
            int height = divider.getIntrinsicHeight();
            // A ColorDrawable reports an intrinsic height of -1, so colour dividers fall back to
            // the base_keyline_width dimension.
            return height > 0 ? height : parent.getResources().getDimensionPixelSize(R.dimen.base_keyline_width);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            outRect.set(0, 0, 0, hasDivider(view, parent) ? getHeight(parent) : 0);
        }

        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull State state) {
            boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            // The insets are given as start and end, then mapped to left and right by layout
            // direction: in RTL, insetEnd applies on the left.
            int left = parent.getPaddingLeft() + (rtl ? insetEnd : insetStart);
            int right = parent.getWidth() - parent.getPaddingRight() - (rtl ? insetStart : insetEnd);
            int height = getHeight(parent);

            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!hasDivider(child, parent)) {
                    continue;
                }

                // The line sits just below the child's bottom margin and follows its translationY,
                // so it moves with the row during item animations.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                        + Math.round(child.getTranslationY());
                divider.setBounds(left, top, right, top + height);
                divider.draw(canvas);
            }
        }
    }
}
