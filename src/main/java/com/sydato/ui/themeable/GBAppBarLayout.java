/*
 * AppBarLayout subclass, marked through ReplacesView as replacing it, with a public
 * setBackgroundColor override.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.chameleon.ReplacesView;

@ReplacesView(viewClass = AppBarLayout.class)
public class GBAppBarLayout extends AppBarLayout {
    public GBAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwards the color unchanged to the superclass.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
    }
}
