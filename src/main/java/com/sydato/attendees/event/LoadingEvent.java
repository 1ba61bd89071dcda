/*
 * Base loading event with an optional id; the no-argument constructor leaves the id null.
 */
package com.sydato.attendees.event;

public class LoadingEvent {

    String id;

    public LoadingEvent() {

    }

    public String getId() {
        return id;
    }

    public LoadingEvent(String id) {
        this.id = id;
    }
}
