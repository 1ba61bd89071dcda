/*
 * A GridView that measures to the full height of all its rows instead of scrolling, with its
 * scrollbar off and focus kept out of the grid and its items. It can also draw a nine-patch mask
 * over its content.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.sydato.android.R;

import java.util.ArrayList;

public class ExpandedGridView extends GridView {
    private boolean useOverlay = false;

    public ExpandedGridView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
    }

    public ExpandedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
    }

    public ExpandedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    public ArrayList<View> getFocusables(int direction) {
        // An empty focusables list, together with true from onRequestFocusInDescendants, keeps key
        // navigation from moving focus into the grid's children.
        return new ArrayList<View>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height lets GridView measure every row instead of clipping to the
        // parent's height.
        final int expandSpec = MeasureSpec.makeMeasureSpec(0x1FFFFFFF, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        // Writing the measured height into the layout params makes the parent lay the grid out at
        // its full height.
        getLayoutParams().height = getMeasuredHeight();
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return true;
    }

    public void setUseOverlay(boolean useOverlay) {
        this.useOverlay = useOverlay;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (useOverlay) {
            NinePatchDrawable overlay = (NinePatchDrawable) getResources().getDrawable(R.drawable.guide_card_mask);
            // The mask starts 5 pixels beyond the top and left edges and ends at the measured
            // size. The drawable is fetched again on every draw.
            overlay.setBounds(-5, -5, getMeasuredWidth(), getMeasuredHeight());
            overlay.draw(canvas);
        }
    }
}
