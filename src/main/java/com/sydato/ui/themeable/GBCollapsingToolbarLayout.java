/*
 * CollapsingToolbarLayout subclass, marked as replacing it, with a content scrim color override.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydato.chameleon.ReplacesView;

@ReplacesView(viewClass = CollapsingToolbarLayout.class)
public class GBCollapsingToolbarLayout extends CollapsingToolbarLayout {
    public GBCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwards the color to CollapsingToolbarLayout unchanged.
     */
    @Override
    public void setContentScrimColor(@ColorInt int color) {
        super.setContentScrimColor(color);
    }
}
