/*
 * NavigationView subclass, annotated with ReplacesView for NavigationView. Its constructors
 * forward to the superclass, and its only override changes nothing.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;
import com.sydato.chameleon.ReplacesView;

@SuppressWarnings("unused")
@ReplacesView(viewClass = NavigationView.class)
public class GBNavigationView extends NavigationView {

    public GBNavigationView(Context context) {
        super(context);
    }

    public GBNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Delegates straight to NavigationView; the inherited background handling is unchanged.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }
}
