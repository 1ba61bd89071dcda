package com.sydato.attendees;

import com.sydato.util.eventbus.Event;

/**
 * Turns the attendee list's visibility switch on or off (off while the lists load).
 */
public class TogglePublicVisibilityEvent extends Event {

    /**
     * True lets the user flip the switch; false keeps it disabled.
     */
    private final boolean enabled;

    public TogglePublicVisibilityEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
