/*
 * StickyListHeadersListView subclass, annotated with ReplacesView for that class. Its constructors
 * forward to the superclass, and its background override changes nothing.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.sydato.chameleon.ReplacesView;

@ReplacesView(viewClass = StickyListHeadersListView.class)
public class GBStickyListHeadersListView extends StickyListHeadersListView {

    public GBStickyListHeadersListView(Context context) {
        super(context);
    }

    public GBStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBStickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Delegates straight to the superclass; no colour is altered or stored here.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }
}
