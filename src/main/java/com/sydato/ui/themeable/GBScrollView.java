/*
 * ScrollView subclass, annotated with ReplacesView for ScrollView, whose one override only
 * delegates.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.sydato.chameleon.ReplacesView;

@SuppressWarnings("unused")
@ReplacesView(viewClass = ScrollView.class)
public class GBScrollView extends ScrollView {

    /**
     * Only the attribute constructor is declared, so this view can be created from XML but not
     * with a context alone.
     */
    public GBScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

}
