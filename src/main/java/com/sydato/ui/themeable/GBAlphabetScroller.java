/*
 * Subclass of AlphabetScroller, marked as replacing it, that overrides the bubble and grabber
 * color setters.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.chameleon.ReplacesView;
import com.sydato.materialscroller.AlphabetScroller;

@ReplacesView(viewClass = AlphabetScroller.class)
public class GBAlphabetScroller extends AlphabetScroller {
    public GBAlphabetScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both overrides only call the superclass, so setting a color behaves exactly as in
     * AlphabetScroller.
     */
    @Override
    public void setBubbleColor(int color) {
        super.setBubbleColor(color);
    }

    @Override
    public void setGrabberColor(int color) {
        super.setGrabberColor(color);
    }
}
