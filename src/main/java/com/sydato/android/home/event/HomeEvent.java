package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Base event class for home container events
 */
public abstract class HomeEvent extends Event {

    /**
     * Whether the home list should scroll back to its first item when this event arrives.
     */
    public abstract boolean shouldScrollToTop();

    /**
     * Used to determine the expansion state of the app bar.
     * @return whether the app bar should be expanded or not
     */
    public abstract boolean isAppBarExpanded();

    /**
     * Forces the expansion state of the app bar.
     * @return whether the app bar should be forced to its state or not
     */
    public abstract boolean forceAppBarExpansion();

    /**
     * Determines whether home recycler view should be permitted to scroll.
     * @return whether the recycler view should be "locked" or not.
     */
    public abstract boolean shouldBlockScrolling();
}
