package com.sydato.android.home.event;

/**
 * Event published when scan is triggered in the home container
 */
public class ScanSelectedEvent extends HomeEvent {

    /**
     * Every flag is set: forced expansion, scroll to top and a locked list while scanning.
     */
    @Override
    public boolean isAppBarExpanded() {
        return true;
    }

    @Override
    public boolean forceAppBarExpansion() {
        return true;
    }

    @Override
    public boolean shouldScrollToTop() {
        return true;
    }

    @Override
    public boolean shouldBlockScrolling() {
        return true;
    }
}
