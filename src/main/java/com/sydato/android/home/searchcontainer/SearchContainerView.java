/*
 * A CoordinatorLayout subclass with only the constructor used for XML inflation, adding no
 * behavior.
 */
package com.sydato.android.home.searchcontainer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class SearchContainerView extends CoordinatorLayout {
    public SearchContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
