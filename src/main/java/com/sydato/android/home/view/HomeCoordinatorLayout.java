/*
 * A coordinator layout for home pages that tracks scroll-blocking requests delivered as sticky
 * HomeEvent subtypes on the default EventBus. It registers when attached and unregisters when
 * detached, and the counter only changes on the main thread.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.home.event.HomeEvent;
import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.HomeLoadingStartedEvent;
import com.sydato.ui.util.ColorUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Blocks move touch events while any home event requests scrolling to be blocked.
 */
public class HomeCoordinatorLayout extends CoordinatorLayout {
    /**
     * The count of outstanding blocking requests; it is never negative and is reset on every
     * attach.
     */
    private int scrollBlockCount = 0;

    public HomeCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(ContextCompat.getColor(context, R.color.app_bgd), 0.03f, true));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (scrollBlockCount > 0) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Consuming ACTION_MOVE here keeps it from reaching the children, while down and
                // up events still pass through.
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The count is reset before registering because registering replays sticky events, which
        // rebuild the count from scratch.
        scrollBlockCount = 0;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEvent event) {
        // A blocking event adds one; any other event removes one, floored at zero. For example,
        // two blocking events followed by three non-blocking ones end at 0.
        scrollBlockCount = event.shouldBlockScrolling() ? scrollBlockCount+1 : Math.max(0, scrollBlockCount-1);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingStartedEvent loadingStartedEvent) {
        // Routed through the shared HomeEvent handler so both subtypes update the same counter.
        onEvent((HomeEvent) loadingStartedEvent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingCompleteEvent loadingCompleteEvent) {
        // Removing the sticky started event keeps a later registration from replaying it and
        // raising the count after loading has finished.
        EventBus.getDefault().removeStickyEvent(HomeLoadingStartedEvent.class);
        onEvent((HomeEvent) loadingCompleteEvent);
    }
}
