/*
 * SwipeRefreshLayout subclass, annotated with ReplacesView for SwipeRefreshLayout. It adds a
 * one-colour setter for the spinner and otherwise delegates to the superclass.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.chameleon.ReplacesView;

@SuppressWarnings("unused")
@ReplacesView(viewClass = SwipeRefreshLayout.class)
public class GBSwipeRefreshLayout extends SwipeRefreshLayout {

    public GBSwipeRefreshLayout(Context context) {
        super(context);
    }

    public GBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A single colour passed to setColorSchemeColors means the spinner cycles through only that
     * colour.
     */
    public void setProgressColor(@ColorInt int color) {
        setColorSchemeColors(color);
    }

    /**
     * Delegates straight to the superclass and adds no behaviour.
     */
    @Override
    public void setProgressBackgroundColorSchemeColor(@ColorInt int color) {
        super.setProgressBackgroundColorSchemeColor(color);
    }
}
