package com.sydato.util;

import com.sydato.util.eventbus.Event;

/**
 * Asks the home screen to reload its content.
 */
public class HomeRefreshEvent extends Event {

    private final boolean forced;

    public HomeRefreshEvent(boolean forced) {
        this.forced = forced;
    }

    public boolean isForceRefresh() {
        return forced;
    }
}
