/*
 * Expands or collapses itself, with animation, when a home event posted while it is attached asks
 * for it. Events that don't force expansion leave it as it is.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.android.home.event.HomeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home pages' app bar: it expands or collapses as home events ask.
 */
public class HomeAppBarLayout extends AppBarLayout {

    public HomeAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so a detached bar receives no events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEvent event) {
        if (event.forceAppBarExpansion()) {
            setExpanded(event.isAppBarExpanded(), true);
        }
    }
}
