/*
 * Stateless window-insets listener, shared through the single INSTANCE, that hands each insets
 * dispatch to HomeSwipeRefreshLayout.passWindowInsets and then returns the same insets object, so
 * nothing is consumed.
 */
package com.sydato.android.home.feed.view;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Forwards window insets to {@link HomeSwipeRefreshLayout} and returns them unchanged.
 */
public final class HomeSwipeRefreshInsetsListener implements OnApplyWindowInsetsListener {
    public static final HomeSwipeRefreshInsetsListener INSTANCE = new HomeSwipeRefreshInsetsListener();
    private HomeSwipeRefreshInsetsListener() {
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        HomeSwipeRefreshLayout.passWindowInsets(v, insets);
        return insets;
    }
}
