/*
 * Recycler view marked as the replacement for GuidebookRecyclerView. It guards the two divider
 * setters so they do nothing when the matching inherited item decoration is null.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

@ReplacesView(viewClass = GuidebookRecyclerView.class)
public class GBGuidebookRecyclerView extends GuidebookRecyclerView {

    public GBGuidebookRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setDivider(int color) {
        // With no divider decoration the color is ignored and super is never reached.
        if (dividerItemDecoration == null) {
            return;
        }

        super.setDivider(color);
    }

    @Override
    public void setLastDivider(int color) {
        // Same guard for the last-row decoration: a null lastDividerItemDecoration makes the call
        // a no-op.
        if (lastDividerItemDecoration == null) {
            return;
        }

        super.setLastDivider(color);
    }
}
