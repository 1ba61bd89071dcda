/*
 * Event carrying the attendee whose connection changed, posted on EventBus for subscribers such as
 * AttendeesView.
 */
package com.sydato.attendees;

import com.sydato.models.Attendee;
import com.sydato.util.eventbus.Event;

public class ConnectionChangedEvent extends Event {

    private Attendee user;

    public ConnectionChangedEvent(Attendee user) {
        super();

        this.user = user;
    }

    public Attendee getUser() {
        return user;
    }
}
