package com.sydato.attendees.event;

/**
 * Marks that loading has started, optionally tagged with an id kept by LoadingEvent.
 */
public class LoadingStarted extends LoadingEvent {
    public LoadingStarted() {
        super();
    }

    public LoadingStarted(String id) {
        super(id);
    }
}
