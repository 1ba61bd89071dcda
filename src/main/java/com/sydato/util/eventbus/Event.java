package com.sydato.util.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Base class of the app's events; an event posts itself on the default EventBus.
 */
public abstract class Event {

    public void post() {
        EventBus.getDefault().post(this);
    }

    public void postSticky() {
        // Sticky: the last event of this class is kept and delivered to subscribers that register
        // later.
        EventBus.getDefault().postSticky(this);
    }
}
