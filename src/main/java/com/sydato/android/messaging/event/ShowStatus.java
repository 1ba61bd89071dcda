package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

import twitter4j.Status;

/**
* Event sent to show a status
*/
public class ShowStatus extends Event {
    /**
     * Holds the Status reference exactly as given to the constructor.
     */
    public final Status status;

    public ShowStatus(Status status) {
        this.status = status;
    }
}
