package com.sydato.android.home.event;

/**
 * Event published in the home container when loading is complete
 */
public class HomeLoadingCompleteEvent extends HomeEvent {

    /**
     * Loading finished: no expansion or scroll change is requested, and scrolling is unlocked
     * again.
     */
    @Override
    public boolean isAppBarExpanded() {
        return false;
    }

    @Override
    public boolean forceAppBarExpansion() {
        return false;
    }

    @Override
    public boolean shouldScrollToTop() {
        return false;
    }

    @Override
    public boolean shouldBlockScrolling() {
        return false;
    }
}
