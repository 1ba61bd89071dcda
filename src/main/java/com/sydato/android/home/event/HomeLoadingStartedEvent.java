/*
 * Home event posted when a feed load begins; it carries whether this is the first load and blocks
 * list scrolling while leaving the app bar alone.
 */
package com.sydato.android.home.event;

/**
 * Event published in the home container when loading starts
 */
public class HomeLoadingStartedEvent extends HomeEvent {

    /**
     * True on the first load of the feed, false on later refreshes.
     */
    private boolean initialLoad;

    public HomeLoadingStartedEvent(boolean initialLoad) {
        this.initialLoad = initialLoad;
    }

    public boolean isInitialLoad() {
        return initialLoad;
    }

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
        // The only flag this event sets; HomeLoadingCompleteEvent clears it.
        return true;
    }
}
