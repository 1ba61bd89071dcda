/*
 * Scroller subclass, annotated with ReplacesView for Scroller, whose one override only delegates.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.chameleon.ReplacesView;
import com.sydato.materialscroller.Scroller;

@SuppressWarnings("unused")
@ReplacesView(viewClass = Scroller.class)
public class GBScroller extends Scroller {

    /**
     * Only the attribute constructor is declared, so construction needs an AttributeSet.
     */
    public GBScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwards to the superclass unchanged.
     */
    @Override
    public void setGrabberColor(int color) {
        super.setGrabberColor(color);
    }
}
