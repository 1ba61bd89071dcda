package com.sydato.android.home.event;

/**
 * Event published after a scan has completed or been canceled in the home container
 */
public class ScanEndedEvent extends HomeEvent {

    /**
     * Asks for an expanded app bar without forcing it. Scroll position and scrolling are left
     * alone.
     */
    @Override
    public boolean isAppBarExpanded() {
        return true;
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
